/*
 * Base block-entity renderer. During render-state extraction it runs the subclass's
 * immediate-style render into a new HoloRenderBatch kept on the state. On submit it replays that
 * batch with the pose stack given then. Extraction must come before submit for the same state,
 * since submit reads the batch. While the subclass renders, WorldHolograms uses the tile's
 * position as the hologram origin, and the previous origin is restored even if render throws.
 */
package mcjty.ariente.client;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.gui.HoloRenderBatch;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Simple block-entity submission renderer: the subclass renders into a {@link HoloRenderBatch}
 * during extraction and the recorded commands are replayed on the submit stage.
 */
public abstract class ExtractedBlockRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, ExtractedBlockRenderer.State> {
    public static class State extends BlockEntityRenderState {
        /**
         * Replaced on every extraction, so only commands from the latest extraction are replayed.
         */
        private HoloRenderBatch batch;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T tile, State state, float partialTick, Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // The base call fills state fields such as lightCoords, which render then gets as packed
        // light, so it must run first.
        BlockEntityRenderer.super.extractRenderState(tile, state, partialTick, cameraPos, breakProgress);
        state.batch = new HoloRenderBatch();
        // Use this tile's position as the hologram origin during rendering, then restore the previous one.
        BlockPos prior = WorldHolograms.origin(tile.getBlockPos());
        try {
            // A new PoseStack has the subclass draw relative to an identity pose. The pose stack
            // given at submit time positions the result.
            render(tile, partialTick, new PoseStack(), state.batch, state.lightCoords, OverlayTexture.NO_OVERLAY);
        } finally {
            WorldHolograms.origin(prior);
        }
    }

    public abstract void render(T tile, float partialTick, PoseStack poses, RenderBufferSource buffer, int packedLight, int packedOverlay);

    @Override
    public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState cameraState) {
        // Replays the recorded commands with the submit-time poses.
        state.batch.submit(poses, collector);
    }
}
