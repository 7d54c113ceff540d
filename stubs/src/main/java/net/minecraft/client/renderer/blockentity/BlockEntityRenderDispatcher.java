// Stand-in for the game's block entity render dispatcher: a renderer per type (made from the
// registered factories on first use) extracts the block entities within its view distance and in
// view (unless it renders off screen), and submits them.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

@SuppressWarnings({"unchecked", "rawtypes"})
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer> renderers = new HashMap<>();
    private Vec3 camera = Vec3.ZERO;

    public void prepare(Vec3 camera) { this.camera = camera; }

    public <T extends BlockEntity> BlockEntityRenderer<T, BlockEntityRenderState> getRenderer(T blockEntity) {
        return renderers.computeIfAbsent(blockEntity.getType(), type -> {
            BlockEntityRendererProvider<?> provider = BlockEntityRenderers.PROVIDERS.get(type);
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
        });
    }

    public <T extends BlockEntity> BlockEntityRenderState tryExtractRenderState(T blockEntity, float partialTick, Frustum frustum) {
        BlockEntityRenderer<T, BlockEntityRenderState> renderer = getRenderer(blockEntity);
        if (renderer == null) return null;
        double range = renderer.getViewDistance();
        if (Vec3.atCenterOf(blockEntity.getBlockPos()).distanceToSqr(camera) >= range * range) return null;
        if (!renderer.shouldRenderOffScreen() && frustum != null && !frustum.isVisible(renderer.getRenderBoundingBox(blockEntity))) return null;
        BlockEntityRenderState state = renderer.createRenderState();
        // Breaking progress is always passed as null, so no crumbling overlay is extracted, unlike
        // the game.
        renderer.extractRenderState(blockEntity, state, partialTick, camera, null);
        return state;
    }

    public void submit(BlockEntityRenderState state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState cameraState) {
        BlockEntityRenderer renderer = renderers.get(state.blockEntityType);
        if (renderer != null) renderer.submit(state, poses, collector, cameraState);
    }
}
