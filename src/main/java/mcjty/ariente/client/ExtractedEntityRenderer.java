/*
 * Base entity renderer that records its subclass's render output into a HoloRenderBatch on each
 * render state during extraction. It replays that batch after the base renderer's own submission.
 * The subclass receives the yaw interpolated for the frame, the partial tick, an identity pose
 * stack and the extracted light. render draws nothing by default, so a subclass that doesn't
 * override it records an empty batch. Lasers and flux ships supply their own culling boxes.
 */
package mcjty.ariente.client;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.ariente.entities.LaserEntity;
import mcjty.ariente.entities.fluxship.FluxShipEntity;
import mcjty.hologui.gui.HoloRenderBatch;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Simple entity submission renderer: the subclass renders into a {@link HoloRenderBatch}
 * during extraction and the recorded commands are replayed on the submit stage.
 */
public abstract class ExtractedEntityRenderer<T extends Entity> extends EntityRenderer<T, ExtractedEntityRenderer.State> {
    public static class State extends EntityRenderState {
        /**
         * Replaced on every extraction, so a state only replays what was recorded for its latest
         * frame.
         */
        private HoloRenderBatch batch;
    }

    protected ExtractedEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** Lasers and flux ships supply their own culling boxes. */
    @Override
    protected AABB getBoundingBoxForCulling(T entity, float partialTick) {
        // Any other entity uses the culling box from EntityRenderer.
        if (entity instanceof LaserEntity laser) return laser.getBoundingBoxForCulling();
        if (entity instanceof FluxShipEntity ship)
            return ship.getBoundingBoxForCulling();
        return super.getBoundingBoxForCulling(entity, partialTick);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T entity, State state, float partialTick) {
        // The base call fills lightCoords before render receives it.
        super.extractRenderState(entity, state, partialTick);
        state.batch = new HoloRenderBatch();
        // Yaw comes from getViewYRot at the partial tick, so it is interpolated between ticks.
        render(entity, entity.getViewYRot(partialTick), partialTick, new PoseStack(), state.batch, state.lightCoords);
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poses, RenderBufferSource buffer, int packedLight) {
    }

    public abstract Identifier getTextureLocation(T entity);

    @Override
    public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState cameraState) {
        // The base renderer's submission goes first, then the recorded batch, with the same poses.
        super.submit(state, poses, collector, cameraState);
        state.batch.submit(poses, collector);
    }
}
