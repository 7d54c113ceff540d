/*
 * Supplies the laser weapon model. registerModel adds it to the standalone models during model
 * registration, so StandaloneModels.render can draw it later. render draws it at
 * FluxShipLaser.MOUNT, relative to whatever pose the caller has already set up.
 */
package mcjty.ariente.entities.fluxship;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.ariente.client.ArienteRenderType;
import mcjty.ariente.client.StandaloneModels;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

/** The 3D laser weapon model, drawn at the ship's laser mount. */
@EventBusSubscriber(modid = "ariente", value = Dist.CLIENT)
public class FluxShipWeaponRender {

    public static final Identifier MODEL = Identifier.fromNamespaceAndPath("ariente", "entity/flux_ship_laser");

    @SubscribeEvent
    public static void registerModel(ModelEvent.RegisterStandalone event) {
        StandaloneModels.register(event, MODEL);
    }

    /**
     * The caller must have applied the ship's rotation first. FluxShipRender calls this after yaw,
     * pitch and bank but outside the hull's -90° turn, so MOUNT is read in that frame.
     */
    public static void render(PoseStack poseStack, RenderBufferSource renderBuffers, int light, int overlay) {
        // The push and pop keep the mount translation from carrying over to the exhaust, which is
        // drawn next on the same stack.
        poseStack.pushPose();
        poseStack.translate(FluxShipLaser.MOUNT.x, FluxShipLaser.MOUNT.y, FluxShipLaser.MOUNT.z);
        StandaloneModels.render(MODEL, poseStack, renderBuffers, ArienteRenderType.SHIP_HULL, light, overlay);
        poseStack.popPose();
    }
}
