// Stand-in for the holographic GUI library's colour picker: the top fifth is a hue strip (a click picks the hue),
// the rest a shade field for that hue (saturation left to right, brightness top to bottom) whose click reports the
// colour through its selected event.
package mcjty.hologui.gui.components;

import java.awt.Color;
import java.util.function.IntSupplier;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.IColorPicker;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

public class HoloColorPicker extends AbstractHoloComponent<IColorPicker> implements IColorPicker {
    private IntSupplier color = () -> 0xffffff;
    private Change<Integer> event;
    private float hue = -1;

    public HoloColorPicker(double x, double y, double w, double h) { super(x, y, w, h); }

    @Override public IColorPicker color(IntSupplier color) { this.color = color; return this; }
    @Override public IColorPicker selected(Change<Integer> event) { this.event = event; return this; }

    private float hue() {
        int rgb = color.getAsInt();
        return hue >= 0 ? hue : Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null)[0];
    }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        for (int i = 0; i < 12; i++) {
            HoloGuiRenderTools.renderFill(poses, buffer, x + w * i / 12, y, w / 12, h / 5, Color.HSBtoRGB(i / 12f, 1, 1) & 0xffffff);
        }
        HoloGuiRenderTools.renderFill(poses, buffer, x, y + h / 5, w, h * 4 / 5, Color.HSBtoRGB(hue(), 1, 1) & 0xffffff);
        HoloGuiRenderTools.renderText(poses, buffer, x, y + h, String.format("#%06x", color.getAsInt() & 0xffffff), color.getAsInt(), .4f);
    }

    @Override
    public void hit(Player player, IHoloGuiEntity gui, double cx, double cy) {
        float u = (float) Math.max(0, Math.min(1, (cx - x) / w));
        if (cy < y + h / 5) {
            hue = u;
        } else if (event != null) {
            float brightness = (float) Math.max(0, Math.min(1, 1 - (cy - y - h / 5) / (h * 4 / 5)));
            event.change(player, gui, Color.HSBtoRGB(hue(), u, brightness) & 0xffffff);
        }
    }
}
