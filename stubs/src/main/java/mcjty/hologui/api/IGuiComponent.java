// Stand-in for the holographic GUI library's component: a named box on the 8x8 panel that renders itself and
// takes the clicks routed to it.
package mcjty.hologui.api;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IGuiComponent<P extends IGuiComponent<P>> {
    P name(String name);
    String getName();
    boolean isInside(double x, double y);
    /** The innermost component under the cursor, or null. */
    IGuiComponent<?> findHoveringWidget(double x, double y);
    void render(PoseStack poseStack, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY);
    default void renderTooltip(PoseStack poseStack, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {}
    /** A click, on the server. */
    default void hit(Player player, IHoloGuiEntity gui, double x, double y) {}
    /** The same click, on the client. */
    default void hitClient(Player player, IHoloGuiEntity gui, double x, double y) {}
    /** The second click of a double-click, after its hit. */
    default void doubleClick(Player player, IHoloGuiEntity gui, double x, double y) {}

    interface Hit { void hit(IGuiComponent<?> component, Player player, IHoloGuiEntity gui, double x, double y); }
    interface Change<T> { void change(Player player, IHoloGuiEntity gui, T value); }
    interface SlotClick { void click(IGuiComponent<?> component, Player player, IHoloGuiEntity gui, double x, double y, ItemStack stack, int index); }
}
