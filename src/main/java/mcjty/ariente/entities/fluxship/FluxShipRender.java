/*
 * Draws the flux ship entity. The pose is lifted half a block and turned by the ship's flight yaw,
 * then pitch, then bank. The hull model is drawn with a further -90° turn about Y, while the
 * weapon and exhaust are drawn in the ship frame without that turn. One hurt overlay value is
 * shared by the hull and the weapon. The ship's own pose is popped before the base renderer runs,
 * and Factory builds the renderer when it is registered.
 */
package mcjty.ariente.entities.fluxship;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import mcjty.ariente.client.ArienteRenderType;
import mcjty.ariente.client.ExtractedEntityRenderer;
import mcjty.ariente.client.StandaloneModels;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

/**
 * Renders the flux ship as its 3D model, rotated by the ship's flight yaw, pitch and bank,
 * together with its weapon and exhaust.
 */
public class FluxShipRender extends ExtractedEntityRenderer<FluxShipEntity> {

    public static final Identifier MODEL = Identifier.fromNamespaceAndPath("ariente", "entity/flux_ship");

    public FluxShipRender(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 1.5f;
    }

    @Override
    public Identifier getTextureLocation(FluxShipEntity entity) {
        // The hull is drawn with its own render type; report the block atlas.
        return TextureAtlas.LOCATION_BLOCKS;
    }

    @Override
    public void render(FluxShipEntity entity, float yaw, float partialTicks, PoseStack poseStack, RenderBufferSource renderBuffers, int light) {
        poseStack.pushPose();
        // The rotations below pivot about this point half a block up. The pilot seat code also
        // adds 0.5 to the ship position, so the seat and the hull turn about the same point.
        poseStack.translate(0, 0.5, 0);
        poseStack.rotate(Axis.YP.rotationDegrees(-entity.getFlightYaw(partialTicks)));
        poseStack.rotate(Axis.XP.rotationDegrees(entity.getFlightPitch(partialTicks)));
        poseStack.rotate(Axis.ZP.rotationDegrees(entity.getBank(partialTicks)));

        poseStack.pushPose();
        // This turn applies to the hull model only and is popped right after the draw. MOUNT and
        // the exhaust are therefore placed in the plain yaw/pitch/bank frame.
        poseStack.rotate(Axis.YP.rotationDegrees(-90f));
        // Flash red while hurt.
        int overlay = OverlayTexture.pack(OverlayTexture.u(0f), OverlayTexture.v(entity.getHurtTime() > 0));
        // OverlayTexture.v(true) selects the red overlay row while getHurtTime() is above zero;
        // the same packed value is passed to the weapon.
        StandaloneModels.render(MODEL, poseStack, renderBuffers, ArienteRenderType.SHIP_HULL, light, overlay);
        poseStack.popPose();
        // Weapon and exhaust follow the ship's rotation.
        FluxShipWeaponRender.render(poseStack, renderBuffers, light, overlay);
        FluxShipExhaustRender.render(entity, partialTicks, poseStack, renderBuffers);
        poseStack.popPose();

        // This call comes after the final pop, so whatever the base renderer draws uses the
        // entity's untilted pose.
        super.render(entity, yaw, partialTicks, poseStack, renderBuffers, light);
    }

    public static class Factory implements EntityRendererProvider<FluxShipEntity> {
        @Override
        public EntityRenderer<FluxShipEntity, ?> create(EntityRendererProvider.Context context) {
            return new FluxShipRender(context);
        }
    }
}
