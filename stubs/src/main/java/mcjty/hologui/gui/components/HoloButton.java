// Stand-in for the holographic GUI library's text button: a click calls its hit event.
package mcjty.hologui.gui.components;

import java.util.function.IntSupplier;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.IButton;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

/**
 * Draws a control box highlighted under the cursor, an optional swatch square at its right end,
 * and its text; a tooltip shows only when set, and a click calls the hit event when set.
 */
public class HoloButton extends AbstractHoloComponent<IButton> implements IButton {
    private String text = "";
    private float scale = 1;
    private IntSupplier swatch;
    private String tooltip;
    private Hit event;

    public HoloButton(double x, double y, double w, double h) { super(x, y, w, h); }

    @Override public IButton text(String text) { this.text = text; return this; }
    @Override public IButton scale(float scale) { this.scale = scale; return this; }
    @Override public IButton swatch(IntSupplier color) { swatch = color; return this; }
    @Override public IButton tooltip(String tooltip) { this.tooltip = tooltip; return this; }
    @Override public IButton hitEvent(Hit event) { this.event = event; return this; }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        HoloGuiRenderTools.renderControl(poses, buffer, x, y, w, h, isInside(cursorX, cursorY));
        if (swatch != null) HoloGuiRenderTools.renderFill(poses, buffer, x + w - h, y + .1, h - .2, h - .2, swatch.getAsInt());
        HoloGuiRenderTools.renderControlText(poses, buffer, x + .1, y, w - .2, h, text, 0xffffff, scale);
    }

    @Override
    public void renderTooltip(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        if (tooltip == null) return;
        HoloGuiRenderTools.renderControl(poses, buffer, cursorX, cursorY + .3, 4, .6, false);
        HoloGuiRenderTools.renderControlText(poses, buffer, cursorX + .1, cursorY + .3, 3.8, .6, tooltip, 0xffffff, .4f);
    }

    @Override
    public void hit(Player player, IHoloGuiEntity gui, double cx, double cy) {
        if (event != null) event.hit(this, player, gui, cx, cy);
    }
}
