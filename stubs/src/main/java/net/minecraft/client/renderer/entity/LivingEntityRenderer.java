// Stand-in for the game's living entity renderer: body yaw and head rotation, and the living render
// events around its submission (a cancelled Pre skips it). Its model is a box of the entity's size,
// turned by the body's yaw, submitted as custom geometry with the renderer's texture.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M> extends EntityRenderer<T, S> {
    protected LivingEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Body yaw comes from the view yaw and head yaw stays 0, unlike the game, which uses the
        // interpolated body yaw.
        state.bodyRot = entity.getViewYRot(partialTick);
        state.yRot = 0;
        state.xRot = entity.getViewXRot(partialTick);
    }

    @Override
    public void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<T, S, M>(state, poses)).isCanceled()) return;
        super.submit(state, poses, collector, camera);
        poses.pushPose();
        poses.mulPose(Axis.YP.rotationDegrees(180.0F - state.bodyRot));
        // Draws a box, not the entity's model: width 0.6 and height 1.8 give x and z in ±0.3 and y
        // from 0 to 1.8.
        float w = state.boundingBoxWidth / 2, h = state.boundingBoxHeight;
        collector.submitCustomGeometry(poses, RenderTypes.entityCutout(getTextureLocation(state)), (pose, buffer) -> {
            for (Direction d : Direction.values()) {
                Vector3f n = new Vector3f(d.getStepX(), d.getStepY(), d.getStepZ()), u = d.getAxis() == Direction.Axis.Y ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
                Vector3f v = new Vector3f(n).cross(u);
                for (int i = 0; i < 4; i++) {
                    Vector3f c = new Vector3f(n).add(new Vector3f(u).mul(i == 1 || i == 2 ? 1 : -1)).add(new Vector3f(v).mul(i >= 2 ? 1 : -1));
                    buffer.addVertex(pose, c.x * w, (c.y + 1) * h / 2, c.z * w).setColor(-1).setNormal(pose, n.x, n.y, n.z);
                }
            }
        });
        poses.popPose();
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<T, S, M>(state, poses));
    }
}
