/*
 * Wraps a pose stack and buffer source with helpers that draw filled rectangles, outlines,
 * width-clipped text, glyphs from a 4x4 atlas and item icons on a display surface. Each helper
 * emits quads in the current pose. text and item push and pop their own pose, so the caller's
 * transform is unchanged afterwards. Small z offsets layer the output: 0 for fills, 0.06 for text
 * and glyphs, 0.18 for items.
 */
package mcjty.ariente.display.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import mcjty.ariente.client.ArienteRenderHelper;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/** Small drawing vocabulary used by state-specific module renderers. Y is downward on the local screen. */
public record DisplayCanvas(PoseStack poses, RenderBufferSource buffer) {
    public void fill(float x, float y, float width, float height, int argb) {
        // Fully transparent colors and empty or negative sizes emit no quad.
        if ((argb >>> 24) == 0 || width <= 0 || height <= 0) {
            return;
        }
        VertexConsumer vertices = buffer.getBuffer(DisplayRenderType.SURFACE);
        Matrix4f pose = poses.last().pose();
        // ARGB is split into channels; >>> keeps alpha unsigned, e.g. 0x80FF0000 gives a=128,
        // r=255.
        int r = argb >> 16 & 255;
        int g = argb >> 8 & 255;
        int b = argb & 255;
        int a = argb >>> 24;
        vertices.addVertex(pose, x, y + height, 0).setColor(r, g, b, a);
        vertices.addVertex(pose, x + width, y + height, 0).setColor(r, g, b, a);
        vertices.addVertex(pose, x + width, y, 0).setColor(r, g, b, a);
        vertices.addVertex(pose, x, y, 0).setColor(r, g, b, a);
    }

    public void border(float x, float y, float width, float height, int color) {
        // Four 0.6-unit strips lie inside the rectangle, so the outline never extends past the
        // given bounds.
        fill(x, y, width, 0.6F, color);
        fill(x, y + height - 0.6F, width, 0.6F, color);
        fill(x, y, 0.6F, height, color);
        fill(x + width - 0.6F, y, 0.6F, height, color);
    }

    public void text(String text, float x, float y, int rgb, float scale, int maxWidth) {
        poses.pushPose();
        poses.translate(x, y, 0.06);
        poses.scale(scale, scale, scale);
        Font font = Minecraft.getInstance().font;
        // maxWidth is in canvas units; dividing by scale gives font units, e.g. maxWidth 50 at
        // scale 0.5 allows 100. The minimum of 1 keeps the limit positive.
        String fitted = font.plainSubstrByWidth(text, Math.max(1, (int) (maxWidth / scale)));
        // 0xf000f0 is full-bright light, and alpha is forced opaque.
        ArienteRenderHelper.text(poses, buffer, fitted, 0, 0, 0xff000000 | rgb, false, 0xf000f0);
        poses.popPose();
    }

    public void alienGlyph(int glyph, float x, float y, float size, int rgb) {
        VertexConsumer vertices = buffer.getBuffer(DisplayRenderType.ALIEN_FONT);
        Matrix4f pose = poses.last().pose();
        // The low two bits pick the atlas column and the next two the row, e.g. glyph 6 gives
        // u=0.5, v=0.25; bits above 15 are ignored.
        float u = (glyph & 3) / 4F;
        float v = ((glyph >> 2) & 3) / 4F;
        int r = rgb >> 16 & 255;
        int g = rgb >> 8 & 255;
        int b = rgb & 255;
        vertices.addVertex(pose, x, y + size, 0.06F).setUv(u, v + 0.25F).setColor(r, g, b, 255);
        vertices.addVertex(pose, x + size, y + size, 0.06F).setUv(u + 0.25F, v + 0.25F).setColor(r, g, b, 255);
        vertices.addVertex(pose, x + size, y, 0.06F).setUv(u + 0.25F, v).setColor(r, g, b, 255);
        vertices.addVertex(pose, x, y, 0.06F).setUv(u, v).setColor(r, g, b, 255);
    }

    public void item(ItemStack stack, float x, float y) {
        poses.pushPose();
        // Translates to the centre of a 16x16 slot at (x, y) and lifts the item above text.
        poses.translate(x + 8, y + 8, 0.18);
        // Item models are authored Y-up; the display canvas is Y-down.
        poses.scale(16, -16, 0.01F);
        ArienteRenderHelper.item(poses, buffer, stack, ItemDisplayContext.GUI, 0xf000f0, OverlayTexture.NO_OVERLAY);
        poses.popPose();
    }
}
