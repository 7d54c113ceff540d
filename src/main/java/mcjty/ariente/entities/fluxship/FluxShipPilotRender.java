package mcjty.ariente.entities.fluxship;

import com.google.common.reflect.TypeToken;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

import org.joml.Matrix4f;

/**
 * The seated pilot. An entity riding a flux ship is moved to its seat in the cabin and tilted
 * with the ship's pitch and bank.
 */
@EventBusSubscriber(modid = "ariente", value = Dist.CLIENT)
public class FluxShipPilotRender {

    // Kept on the render state so the pre and post render events push and pop the same pose.
    private static final ContextKey<Matrix4f> PILOT_POSE = new ContextKey<>(
            Identifier.parse("ariente:pilot_pose"));

    @SubscribeEvent
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void registerModifiers(RegisterRenderStateModifiersEvent event) {
        event.registerEntityModifier(new TypeToken<LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ?>>() {},
                (entity, renderState) -> {
                    // Cleared first so an entity that has left the ship does not keep last frame's
                    // pose.
                    renderState.setRenderData(PILOT_POSE, null);
                    if (!(entity.getVehicle() instanceof FluxShipEntity ship)) return;
                    float pt = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
                    float yaw = ship.getFlightYaw(pt);

                    // Seat height from the ship's rider offset and the entity's own attachment
                    // point, so differently sized riders end up with their feet in the same place.
                    double miny = ship.getPassengersRidingOffset() - entity.getVehicleAttachmentPoint(ship).y;
                    Vec3 feetWorld = ship.getPosition(pt).add(0, 0.5, 0)
                            .add(ship.rotateCabinOffset(new Vec3(0, miny - 0.5, 0), pt));
                    Vec3 correction = feetWorld.subtract(entity.getPosition(pt));

                    // Apply the ship's pitch and bank in the ship's heading frame; the heading
                    // itself is left to the body rotation.
                    Matrix4f pose = new Matrix4f()
                            .translation((float) correction.x, (float) correction.y, (float) correction.z)
                            .rotate(Axis.YP.rotationDegrees(-yaw))
                            .rotate(Axis.XP.rotationDegrees(ship.getFlightPitch(pt)))
                            .rotate(Axis.ZP.rotationDegrees(ship.getBank(pt)))
                            .rotate(Axis.YP.rotationDegrees(yaw));
                    renderState.setRenderData(PILOT_POSE, pose);

                    // The body faces the ship's heading; the head looks straight ahead.
                    renderState.bodyRot = yaw;
                    renderState.yRot = 0f;
                    renderState.xRot = 0f;
                });
    }

    /**
     * LOWEST runs this after other pre handlers, and HIGHEST on the post handler runs first, so
     * this push and pop wrap every other listener's changes.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void beforeLiving(RenderLivingEvent.Pre<?, ?, ?> event) {
        Matrix4f pose = event.getRenderState().getRenderData(PILOT_POSE);
        if (pose != null) {
            event.getPoseStack().pushPose();
            event.getPoseStack().mulPose(pose);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void afterLiving(RenderLivingEvent.Post<?, ?, ?> event) {
        // The same render-state key decides the pop, so every pushed pose is popped exactly once.
        if (event.getRenderState().getRenderData(PILOT_POSE) != null) {
            event.getPoseStack().popPose();
        }
    }
}
