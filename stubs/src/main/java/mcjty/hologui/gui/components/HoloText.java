// Stand-in for the holographic GUI library's text label.
package mcjty.hologui.gui.components;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IColor;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.IText;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

/**
 * Draws the supplied text at x, y with its colour and scale; a plain string or int colour becomes
 * a constant supplier.
 */
public class HoloText extends AbstractHoloComponent<IText> implements IText {
    private Supplier<String> text = () -> "";
    private float scale = 1;
    private IColor color = () -> 0xffffff;

    public HoloText(double x, double y, double w, double h) { super(x, y, w, h); }

    @Override public IText text(String text) { this.text = () -> text; return this; }
    @Override public IText text(Supplier<String> text) { this.text = text; return this; }
    @Override public IText scale(float scale) { this.scale = scale; return this; }
    @Override public IText color(int color) { return color(() -> color); }
    @Override public IText color(IColor color) { this.color = color; return this; }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        HoloGuiRenderTools.renderText(poses, buffer, x, y, text.get(), color.getColor(), scale);
    }
}
