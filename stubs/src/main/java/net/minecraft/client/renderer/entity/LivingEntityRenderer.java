// Stand-in for the game's living entity renderer: body yaw and head rotation, and the living render
// events around its submission (a cancelled Pre skips it).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M> extends EntityRenderer<T, S> {
    protected LivingEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.getViewYRot(partialTick);
        state.yRot = 0;
        state.xRot = entity.getViewXRot(partialTick);
    }

    @Override
    public void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<T, S, M>(state, poses)).isCanceled()) return;
        super.submit(state, poses, collector, camera);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<T, S, M>(state, poses));
    }
}
