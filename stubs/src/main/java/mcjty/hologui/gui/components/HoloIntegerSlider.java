// Stand-in for the holographic GUI library's integer slider: shows label, value and suffix; a click sets the value
// under the cursor (range and step applied) through its change event.
package mcjty.hologui.gui.components;

import java.util.function.BiFunction;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.IIntegerSlider;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

/**
 * Draws a control box, a marker at the getter's value along the width, and "label: value suffix";
 * a click maps the cursor's width fraction onto the range, rounds to the step and clamps for the
 * change event.
 */
public class HoloIntegerSlider extends AbstractHoloComponent<IIntegerSlider> implements IIntegerSlider {
    private String label = "";
    private String suffix = "";
    private int min = 0;
    private int max = 100;
    private int step = 1;
    private BiFunction<Player, IHoloGuiEntity, Integer> getter = (player, gui) -> 0;
    private Change<Integer> event;

    public HoloIntegerSlider(double x, double y, double w, double h) { super(x, y, w, h); }

    @Override public IIntegerSlider label(String label) { this.label = label; return this; }
    @Override public IIntegerSlider suffix(String suffix) { this.suffix = suffix; return this; }
    @Override public IIntegerSlider range(int min, int max) { this.min = min; this.max = max; return this; }
    @Override public IIntegerSlider step(int step) { this.step = step; return this; }
    @Override public IIntegerSlider getter(BiFunction<Player, IHoloGuiEntity, Integer> getter) { this.getter = getter; return this; }
    @Override public IIntegerSlider changed(Change<Integer> event) { this.event = event; return this; }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        int value = getter.apply(player, gui);
        HoloGuiRenderTools.renderControl(poses, buffer, x, y, w, h, isInside(cursorX, cursorY));
        HoloGuiRenderTools.renderFill(poses, buffer, x + w * (value - min) / Math.max(1, max - min) - .05, y, .1, h, 0x76eaff);
        HoloGuiRenderTools.renderControlText(poses, buffer, x + .1, y, w - .2, h, label + ": " + value + suffix, 0xffffff, .4f);
    }

    @Override
    public void hit(Player player, IHoloGuiEntity gui, double cx, double cy) {
        int value = min + (int) Math.round((cx - x) / w * (max - min) / step) * step;
        if (event != null) event.change(player, gui, Math.max(min, Math.min(max, value)));
    }
}
