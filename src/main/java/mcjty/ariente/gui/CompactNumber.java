/*
 * Draws an integer supplied per player and GUI as abbreviated text through
 * NumberFormatting.compact. It can also draw a separate box under the component that shows the
 * full value with digit grouping when the value has four or more digits. The getter, colour and
 * colour getter are set through fluent setters that return this, and every render call reads them
 * again.
 */
package mcjty.ariente.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;
import java.util.function.BiFunction;
import java.util.function.Function;

import mcjty.hologui.api.IColor;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.INumber;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.hologui.gui.components.AbstractHoloComponent;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

/**
 * Number component that draws its value in compact form and shows the exact
 * value in a tooltip below the counter when the value is abbreviated.
 */
public class CompactNumber extends AbstractHoloComponent<INumber> implements INumber {
    /**
     * Defaults to white, so a component whose colour is never set still draws visible text.
     */
    private IColor color = () -> 0xffffff;
    /**
     * Until a getter is supplied the component shows 0, and renderTooltip never draws anything.
     */
    private BiFunction<Player, IHoloGuiEntity, Integer> getter = (player, gui) -> 0;
    /**
     * Reads the color field on each call rather than capturing its current value, so later
     * color(...) calls still take effect unless colorGetter replaces this lambda.
     */
    private Function<Player, Integer> colorGetter = player -> color.getColor();

    public CompactNumber(double x, double y, double w, double h) { super(x, y, w, h); }
    @Override public INumber getter(BiFunction<Player, IHoloGuiEntity, Integer> g) { getter = g; return this; }
    /**
     * Wraps the int in a constant IColor lambda and delegates to the IColor overload.
     */
    public INumber color(int newcolor) { return color(() -> newcolor); }
    @Override public INumber color(IColor newcolor) { color = newcolor; return this; }
    @Override public INumber colorGetter(Function<Player, Integer> getter) { colorGetter = getter; return this; }

    @Override
    public void render(PoseStack poseStack, RenderBufferSource buffer, Player player, IHoloGuiEntity gui,
            double cursorX, double cursorY) {
        // The Integer from the getter widens to long for compact, and the text is fitted to width
        // w at scale 0.7, 0.1 below the top edge.
        HoloGuiRenderTools.renderFittedText(poseStack, buffer, x, y + 0.1,
                NumberFormatting.compact(getter.apply(player, gui)), colorGetter.apply(player).intValue(), 0.7f, w);
    }

    public void renderTooltip(PoseStack poseStack, RenderBufferSource buffer, Player player, IHoloGuiEntity gui,
            double cursorX, double cursorY) {
        int value = getter.apply(player, gui).intValue();
        // Values from -999 to 999 are drawn unabbreviated by compact, so there is nothing extra to
        // show; 1000 or -1000 and beyond get the box.
        if (value > -1000 && value < 1000) return;
        // The left edge is capped at 4.0, so for a component at x = 6 the 4.0-wide box starts at 4
        // instead of 6.
        double left = Math.min(x, 4.0);
        poseStack.pushPose();
        // Lift the tooltip slightly in front of the panel.
        poseStack.translate(0, 0, 0.012);
        // The box sits 0.1 below the component's bottom edge (y + h).
        HoloGuiRenderTools.renderControl(poseStack, buffer, left, y + h + 0.1, 4.0, 0.65, false);
        // Locale.ROOT keeps the grouping fixed regardless of the player's locale, so 1234567
        // prints as "1,234,567".
        HoloGuiRenderTools.renderControlText(poseStack, buffer, left + 0.1, y + h + 0.2, 3.8, 0.45,
                String.format(Locale.ROOT, "%,d", value), colorGetter.apply(player).intValue(), 0.45f);
        // Pops the pose pushed above so the forward offset does not leak into later drawing.
        poseStack.popPose();
    }
}
