// Stand-in for the game's extracted living entity: body yaw and head rotation relative to it.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
}
