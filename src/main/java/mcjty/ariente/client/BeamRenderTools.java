/*
 * Draws a beam as one textured quad whose sideways direction is perpendicular to both the beam
 * axis and the camera-to-start line, so its face turns toward the viewer. The four corners go out
 * in order around the quad, with sprite UV corners to match. Every vertex is white, with no
 * overlay and full light. Start, end and camera position must all be in the same coordinate space.
 */
package mcjty.ariente.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.Vec3;

public class BeamRenderTools {
    /** Emits a camera-facing quad along {@code start..end}, fullbright and textured with the
     *  given atlas sprite. */
    public static void drawBeam(PoseStack poses, VertexConsumer vertexConsumer, TextureAtlasSprite sprite,
                                Vec3 start, Vec3 end, Vec3 cameraPosition, float width) {
        Vec3 delta = start.subtract(cameraPosition);
        Vec3 axis = end.subtract(start);
        // Example: camera at the origin, start (0,0,5), end (1,0,5). Then delta is (0,0,5), axis
        // is (1,0,0), and their cross product is (0,5,0). After normalizing and scaling, right is
        // (0,width,0), so the quad spans 2*width vertically.
        Vec3 right = delta.cross(axis).normalize().scale(width);
        Vec3 v0 = start.add(right);
        Vec3 v1 = end.add(right);
        Vec3 v2 = end.subtract(right);
        Vec3 v3 = start.subtract(right);
        // The normal comes from the cross product of two quad edges leaving v0, and all four
        // vertices share it.
        Vec3 normal = v1.subtract(v0).cross(v2.subtract(v0)).normalize();
        vertex(poses, vertexConsumer, v0, normal, sprite.getU0(), sprite.getV0());
        vertex(poses, vertexConsumer, v1, normal, sprite.getU1(), sprite.getV0());
        vertex(poses, vertexConsumer, v2, normal, sprite.getU1(), sprite.getV1());
        vertex(poses, vertexConsumer, v3, normal, sprite.getU0(), sprite.getV1());
    }

    private static void vertex(PoseStack poses, VertexConsumer vertexConsumer, Vec3 pos, Vec3 normal,
                               float u, float v) {
        // Positions go through the current pose matrix, and the normal through its normal matrix.
        vertexConsumer.addVertex(poses.last().pose(), (float) pos.x, (float) pos.y, (float) pos.z)
                .setColor(0xFF, 0xFF, 0xFF, 0xFF)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0x00F000F0) // full brightness
                .setNormal(poses.last(), (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
