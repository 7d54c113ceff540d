// Stand-in for the holographic GUI library's drawing tools: each call is kept in the buffer source (kind, position
// through the pose, text, colour); nothing is drawn.
package mcjty.hologui.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.lib.client.RenderBufferSource;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class HoloGuiRenderTools {
    public static void renderText(PoseStack poses, RenderBufferSource buffer, double x, double y, String text, int color, float scale) {
        buffer.submit(poses, "text", x, y, text, color);
    }

    /** Text shrunk below scale where needed to fit the width. */
    public static void renderFittedText(PoseStack poses, RenderBufferSource buffer, double x, double y, String text, int color, float scale, double width) {
        // Scale and width are ignored in this stub, so the text is recorded unchanged and never
        // shrunk to fit the width.
        buffer.submit(poses, "text", x, y, text, color);
    }

    public static void renderControl(PoseStack poses, RenderBufferSource buffer, double x, double y, double w, double h, boolean highlight) {
        buffer.submit(poses, "control", x, y, highlight ? "highlight" : "", 0);
    }

    public static void renderControlText(PoseStack poses, RenderBufferSource buffer, double x, double y, double w, double h, String text, int color, float scale) {
        buffer.submit(poses, "text", x, y, text, color);
    }

    public static void renderImage(PoseStack poses, RenderBufferSource buffer, double x, double y, int u, int v, int w, int h, int textureWidth, int textureHeight, Identifier image) {
        buffer.submit(poses, "image", x, y, image + "@" + u + "," + v, 0xffffff);
    }

    public static void renderFill(PoseStack poses, RenderBufferSource buffer, double x, double y, double w, double h, int color) {
        buffer.submit(poses, "fill", x, y, "", color);
    }

    public static void renderLine(PoseStack poses, RenderBufferSource buffer, double x1, double y1, double x2, double y2, double thickness, int color) {
        buffer.submit(poses, "line", x1, y1, x2 + "," + y2, color);
    }

    /** A stack as a cell shows it; a disabled one is dimmed. */
    public static void renderItem(PoseStack poses, RenderBufferSource buffer, ItemStack stack, double x, double y, boolean enabled) {
        buffer.submit(poses, "item", x, y, stack + (enabled ? "" : " (dimmed)"), enabled ? 0xffffff : 0x606060, stack);
    }

    /** The stack's tooltip lines, which the modifier may change, at pixel position x, y. */
    public static void renderToolTip(PoseStack poses, RenderBufferSource buffer, ItemStack stack, int x, int y, BiConsumer<ItemStack, List<Component>> modifier) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        modifier.accept(stack, lines);
        for (Component line : lines) buffer.submit(poses, "tooltip", x, y, line.getString(), 0xffffff);
    }
}
