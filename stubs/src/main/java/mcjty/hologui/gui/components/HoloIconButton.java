// Stand-in for the holographic GUI library's icon button: its icon, another while hovered; a click calls its hit event.
package mcjty.hologui.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.IImage;
import mcjty.hologui.api.components.IIconButton;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

/**
 * Draws the hover image while hovered and set, else the icon if any; a click calls the hit event
 * when set.
 */
public class HoloIconButton extends AbstractHoloComponent<IIconButton> implements IIconButton {
    private IImage icon;
    private IImage hover;
    private Hit event;

    public HoloIconButton(double x, double y, double w, double h) { super(x, y, w, h); }

    @Override public IIconButton icon(IImage icon) { this.icon = icon; return this; }
    @Override public IIconButton hover(IImage icon) { hover = icon; return this; }
    @Override public IIconButton hitEvent(Hit event) { this.event = event; return this; }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        IImage image = hover != null && isInside(cursorX, cursorY) ? hover : icon;
        if (image != null) HoloGuiRenderTools.renderImage(poses, buffer, x, y, image.getU(), image.getV(), 16, 16,
                image.getWidth(), image.getHeight(), image.getImage());
    }

    @Override
    public void hit(Player player, IHoloGuiEntity gui, double cx, double cy) {
        if (event != null) event.hit(this, player, gui, cx, cy);
    }
}
