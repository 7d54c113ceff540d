// Stand-in for the game's entity renderer: extracts a render state (position at the frame's
// partial tick, light), tells if the entity is in view, and submits the state.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        Vec3 pos = entity.getPosition(partialTick);
        state.entityType = entity.getType();
        state.x = pos.x;
        state.y = pos.y;
        state.z = pos.z;
        state.lightCoords = BlockEntityRenderer.FULL_BRIGHT;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
    }

    /**
     * Only the frustum is checked; the game also tests the entity's render distance from the
     * camera.
     */
    public boolean shouldRender(T entity, Frustum frustum, float partialTick) {
        return frustum == null || frustum.isVisible(getBoundingBoxForCulling(entity, partialTick));
    }

    /** A block around the entity's position, not the entity's own box. */
    protected AABB getBoundingBoxForCulling(T entity, float partialTick) {
        return new AABB(entity.position(), entity.position()).inflate(0.5);
    }

    public void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
