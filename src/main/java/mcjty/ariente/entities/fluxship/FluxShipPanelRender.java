package mcjty.ariente.entities.fluxship;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.function.BiConsumer;

import mcjty.ariente.client.ExtractedEntityRenderer;
import mcjty.ariente.display.client.DisplayCanvas;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.gui.HoloGuiEntity;
import mcjty.hologui.gui.HoloGuiEntityRender;
import mcjty.hologui.gui.HoloRenderBatch;
import mcjty.hologui.gui.OrderedSubmitCollector;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.pipeline.VertexConsumerWrapper;

/**
 * Renders the holo panel. When it rides a {@link FluxShipEntity} it is drawn as the cockpit
 * screen with the battery gauge, the laser sight and the panel's GUI. Otherwise it is a plain
 * holo panel.
 */
public class FluxShipPanelRender extends ExtractedEntityRenderer<HoloGuiEntity> {

    public FluxShipPanelRender(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(HoloGuiEntity entity) {
        return null;
    }

    @Override
    public void render(HoloGuiEntity entity, float yaw, float partialTicks, PoseStack poseStack, RenderBufferSource renderBuffers, int light) {
        poseStack.pushPose();
        // Only a panel riding a flux ship gets the cockpit transform; any other panel, including
        // one with no vehicle, falls through to the ordinary holo panel renderer.
        if (entity.getVehicle() instanceof FluxShipEntity ship) {
            // Move the panel to the ship's panel position and turn it with the ship's flight
            // rotation, then 180° so it faces the pilot.
            Vec3 align = ship.getPanelPosition(partialTicks).subtract(entity.getPosition(partialTicks));
            poseStack.translate(align.x, align.y, align.z);
            poseStack.rotate(Axis.YP.rotationDegrees(-ship.getFlightYaw(partialTicks)));
            poseStack.rotate(Axis.XP.rotationDegrees(ship.getFlightPitch(partialTicks)));
            poseStack.rotate(Axis.ZP.rotationDegrees(ship.getBank(partialTicks)));
            poseStack.rotate(Axis.YP.rotationDegrees(180f));
            renderInstruments(entity, ship, partialTicks, poseStack, renderBuffers);
        } else {
            HoloGuiEntityRender.renderPanel(entity, partialTicks, poseStack, renderBuffers);
        }
        poseStack.popPose();
    }

    /**
     * Draws in panel space: the face spans -0.5..0.5 on x and y after the lift and scale below,
     * with +z toward the pilot.
     */
    private static void renderInstruments(HoloGuiEntity panel, FluxShipEntity ship, float partialTicks, PoseStack poseStack, RenderBufferSource buffers) {
        Minecraft mc = Minecraft.getInstance();
        poseStack.translate(0, 0.5, 0);
        // Scale about the faceplate centre so the whole screen shrinks toward its middle.
        float scale = 1f - (1f - panel.getScale()) * 1.6f;
        poseStack.scale(scale, scale, scale);
        DisplayCanvas canvas = new DisplayCanvas(poseStack, buffers);

        canvas.fill(-0.5f, -0.5f, 1f, 1f, 0x30082030);
        // A thin bright frame around the plate.
        float edge = 0.004f;
        canvas.fill(-0.5f, -0.5f, 1f, edge, 0x9095E8FF);
        canvas.fill(-0.5f, 0.5f - edge, 1f, edge, 0x9095E8FF);
        canvas.fill(-0.5f, -0.5f, edge, 1f, 0x9095E8FF);
        canvas.fill(0.5f - edge, -0.5f, edge, 1f, 0x9095E8FF);
        // Where the laser's line of sight crosses the panel, relative to the panel centre.
        Vec3 aim = FluxShipLaser.sightOnPanel(ship, partialTicks).subtract(FluxShipLaser.panelCenter(ship, partialTicks));
        // Projects the world-space offset onto the cabin's left and up axes, then divides by the
        // plate scale so the sight stays on the spot it marks when the panel shrinks.
        float sightX = (float) (aim.dot(ship.rotateCabinOffset(new Vec3(-1, 0, 0), partialTicks)) / scale);
        float sightY = (float) (aim.dot(ship.rotateCabinOffset(new Vec3(0, 1, 0), partialTicks)) / scale);

        // Lift the gauge and the sight slightly in front of the plate.
        poseStack.pushPose();
        // Each layer sits a little further along +z than the one behind it (plate, gauge and
        // outline, bright sight, shadow GUI, GUI) so coplanar quads do not z-fight; keep this
        // order when adding layers.
        poseStack.translate(0, 0, 0.006);
        battery(canvas, ship);

        crosshair(canvas, sightX, sightY, 0.008f, 0xF0081820); // dark outline for contrast
        // The bright crosshair sits a hair in front of its wider dark outline so the outline shows
        // around it.
        poseStack.translate(0, 0, 0.001);
        crosshair(canvas, sightX, sightY, 0.003f, 0xFFB8F4FF);
        poseStack.popPose();

        // The panel's GUI: first a dark, slightly offset shadow pass, then the normal pass in front.
        IGuiComponent<?> gui = panel.getGui(mc.player);
        if (gui != null) {
            poseStack.pushPose();
            poseStack.translate(0.002, -0.002, 0.009);
            // Tints everything drawn through it dark.
            HoloRenderBatch shadow = new HoloRenderBatch() {
                @Override
                public VertexConsumer getBuffer(RenderType renderType) {
                    return new VertexConsumerWrapper(buffers.getBuffer(renderType)) {
                        @Override
                        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                            // Only red, green and blue are replaced, so translucent parts stay
                            // translucent in the shadow.
                            return super.setColor(0x08, 0x10, 0x18, alpha);
                        }
                    };
                }

                @Override
                public void command(PoseStack poses, BiConsumer<PoseStack, SubmitNodeCollector> command) {
                    ((HoloRenderBatch) buffers).command(poses, (p, collector) -> command.accept(p, new OrderedSubmitCollector(collector) {
                        @Override
                        public void submitText(PoseStack p, float x, float y, FormattedCharSequence text, boolean dropShadow,
                                Font.DisplayMode mode, int light, int color, int background, int outlineColor) {
                            FormattedCharSequence darkText = sink -> text.accept((index, style, cp) ->
                                    sink.accept(index, style.withColor(0x081018), cp));
                            // Keep the alpha but force the same dark colour as the shadow tint.
                            super.submitText(p, x, y, darkText, dropShadow, mode, light, (color & 0xff000000) | 0x81018, background, outlineColor);
                        }
                    }));
                }
            };
            // The -1, -1 cursor position is passed to both passes alike, so both draw the same
            // state.
            gui.render(poseStack, shadow, mc.player, panel, -1, -1);
            // Popping drops the shadow offset; the normal pass then sits 0.01 forward, ahead of
            // the shadow at 0.009.
            poseStack.popPose();
            poseStack.translate(0, 0, 0.01);
            gui.render(poseStack, buffers, mc.player, panel, -1, -1);
        }
    }

    /**
     * Four arms with a 0.02 gap from the centre, each 0.035 long, plus a centre dot; arm is the
     * line thickness, so a larger value gives the outline pass.
     */
    private static void crosshair(DisplayCanvas canvas, float cx, float cy, float arm, int color) {
        canvas.fill(cx - 0.055f, cy - arm / 2f, 0.035f, arm, color);
        canvas.fill(cx + 0.02f, cy - arm / 2f, 0.035f, arm, color);
        canvas.fill(cx - arm / 2f, cy - 0.055f, arm, 0.035f, color);
        canvas.fill(cx - arm / 2f, cy + 0.02f, arm, 0.035f, color);
        canvas.fill(cx - arm / 2f, cy - arm / 2f, arm, arm, color);
    }

    private static void battery(DisplayCanvas canvas, FluxShipEntity ship) {
        float charge = ship.getChargeRatio();
        // Red at 10% charge or less, amber up to 25%, cyan above.
        int fill = charge <= 0.1f ? 0xFFFF6050 : charge <= 0.25f ? 0xFFFFCF60 : 0xFF70EDFF;
        // Charge gauge along the bottom edge (face is -0.5..0.5, +y up), with the percentage
        // above it. At zero the no-power message is shown instead of "0%".
        canvas.fill(-0.465f, -0.475f, 0.930f, 0.035f, 0xD0081820);
        // Bar width scales with charge, e.g. 0.5 charge gives 0.46 of the 0.92 track.
        canvas.fill(-0.460f, -0.470f, 0.920f * charge, 0.025f, fill);
        canvas.poses().pushPose();
        canvas.poses().translate(-0.460f, -0.405f, 0.001f);
        // The y flip turns text upright in this +y-up space.
        canvas.poses().scale(0.0035f, -0.0035f, 0.0035f);
        // Only an exact zero shows the no-power message; a tiny charge still reads as a rounded
        // percentage such as "CHARGE 0%".
        String status = charge == 0f ? Component.translatable("message.ariente.flux_ship.no_power").getString() + " - LAND TO RECHARGE"
                : "CHARGE " + Math.round(charge * 100f) + "%";
        canvas.text(status, 0f, 0f, fill, 1f, 260);
        canvas.poses().popPose();
    }
}
