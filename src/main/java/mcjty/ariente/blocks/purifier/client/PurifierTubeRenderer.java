/*
 * Draws the ore item travelling through a chain of tubes. Each tube draws only when the overall
 * progress falls inside its own segment, so together the tubes show a single moving item. Along
 * the way the ore fades out while up to five copies of the raw output fade in and spread into a
 * ring.
 */
package mcjty.ariente.blocks.purifier.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import mcjty.ariente.blocks.purifier.PurifierTubeTile;
import mcjty.ariente.client.ArienteRenderHelper;
import mcjty.ariente.client.ExtractedBlockRenderer;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class PurifierTubeRenderer extends ExtractedBlockRenderer<PurifierTubeTile> {

    public PurifierTubeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(PurifierTubeTile tube, float partialTicks, PoseStack poses, RenderBufferSource buffer,
                       int light, int overlay) {
        if (tube.getOre().isEmpty()) {
            return;
        }
        float fraction = tube.getFraction(partialTicks);
        // Maps progress onto the chain: a fraction of 0.6 with 3 tubes gives 1.8, so only the tube
        // at index 1 draws, at along = 0.3.
        float position = fraction * tube.getTubeCount();
        if (position < tube.getIndex() || position >= tube.getIndex() + 1) {
            return;
        }

        // Ranges from -0.5 to 0.5 around the block centre, stepped along the facing's X or Z.
        double along = position - tube.getIndex() - 0.5D;
        double time = tube.getLevel().getGameTime() + partialTicks;
        poses.pushPose();
        // Bobs up and down by up to 0.025 and spins one degree per tick about the vertical axis.
        poses.translate(0.5D + tube.getDirection().getStepX() * along,
                0.5D + Math.sin(time * 0.06D) * 0.025D,
                0.5D + tube.getDirection().getStepZ() * along);
        poses.rotate(Axis.YP.rotationDegrees((float) time));
        // The ore's opacity is 1 - fraction, so it fades out as the raw copies fade in.
        renderItem(tube, tube.getOre(), 1.0F - fraction, 0.75F, poses, buffer, light);

        // Up to five raw copies sit on a circle whose radius grows to 0.12 with fraction; each is
        // pushed 0.015 further in depth so they do not share a plane.
        int count = Math.min(5, tube.getRaw().getCount());
        for (int i = 0; i < count; i++) {
            poses.pushPose();
            double angle = i * Math.PI * 2D / count;
            poses.translate(Math.cos(angle) * 0.12D * fraction, Math.sin(angle) * 0.12D * fraction, 0.015D * i);
            renderItem(tube, tube.getRaw(), fraction, 0.55F, poses, buffer, light);
            poses.popPose();
        }
        poses.popPose();
    }

    private void renderItem(PurifierTubeTile tube, ItemStack stack, float alpha, float scale, PoseStack poses,
                            RenderBufferSource buffer, int light) {
        // Skips draws that would be invisible, as well as empty stacks.
        if (alpha <= 0.001F || stack.isEmpty()) {
            return;
        }
        poses.pushPose();
        poses.scale(scale, scale, scale);
        ArienteRenderHelper.item(poses, buffer, stack, ItemDisplayContext.GROUND, light,
                OverlayTexture.NO_OVERLAY, 1.0F, alpha);
        poses.popPose();
    }
}
