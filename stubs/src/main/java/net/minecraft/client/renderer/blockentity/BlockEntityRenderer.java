// Stand-in for the game's block entity renderer: extracts a render state, then submits it. The
// dispatcher asks it for its view distance, off-screen rendering and bounding box.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    /** Packed light of full block and sky light: the stand-in level has no light engine. */
    int FULL_BRIGHT = 0xF000F0;

    S createRenderState();

    default void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        state.blockEntityType = blockEntity.getType();
        state.lightCoords = FULL_BRIGHT;
    }

    void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera);

    default boolean shouldRenderOffScreen() { return false; }
    default int getViewDistance() { return 64; }
    default AABB getRenderBoundingBox(T blockEntity) { return new AABB(blockEntity.getBlockPos()); }
}
