package mcjty.ariente.display.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.ariente.client.WorldHolograms;
import mcjty.ariente.display.DisplayBaseTile;
import mcjty.ariente.display.DisplayGeometry;
import mcjty.ariente.display.DisplayModuleItem;
import mcjty.ariente.display.PacketDisplayAction;
import mcjty.hologui.gui.HoloRenderBatch;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.joml.Matrix4fStack;

/**
 * Client event handlers for aiming at, interacting with and previewing modules on display blocks,
 * plus per-tick work for the display subsystem. pick ray-tests loaded display bases near the
 * player and keeps the nearest hit, yielding to a closer entity under the crosshair. input turns
 * use or attack presses on a display into a module drag or a PacketDisplayAction and cancels
 * vanilla handling. extract queues drag or preview holograms for the frame, and render draws them
 * after the level, then starts the next live camera frame. Both skip their work while
 * LiveCameraRenderer is rendering, so camera views contain no holograms.
 */
public class DisplayClientEvents {
    public static DisplayGeometry.Hit pick(Player player) {
        DisplayGeometry.Hit nearest = null;
        // Reach is the player's block reach, capped at 8 blocks.
        double reach = Math.min(8.0D, player.blockInteractionRange());
        for (DisplayBaseTile base : DisplayBaseTile.LOADED) {
            if (!base.isRemoved() && base.getLevel() == player.level()
                    && base.getBlockPos().distToCenterSqr(player.getX(), player.getY(), player.getZ()) <= 400.0D) {
                DisplayGeometry.Hit hit = DisplayGeometry.intersect(base, player, reach);
                if (hit != null && (nearest == null || hit.distance() < nearest.distance())) {
                    nearest = hit;
                }
            }
        }
        Minecraft mc = Minecraft.getInstance();
        if (nearest != null && mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY
                && player.getEyePosition().distanceTo(mc.hitResult.getLocation()) < nearest.distance()) {
            // An entity in front of the display surface takes precedence.
            return null;
        }
        return nearest;
    }

    @SubscribeEvent
    public void input(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        // Only use and attack presses are handled, and not while a screen is open.
        if (mc.player == null || mc.gui.screen() != null || (!event.isUseItem() && !event.isAttack())) {
            return;
        }
        if (DisplayModuleDrag.active()) {
            // While dragging, the key must not trigger any other interaction.
            event.setCanceled(true);
            event.setSwingHand(false);
            return;
        }
        DisplayGeometry.Hit hit = pick(mc.player);
        if (hit == null) {
            return;
        }
        // Any press that hits a display is consumed, so the item or block behind it is not used or
        // attacked.
        event.setCanceled(true);
        event.setSwingHand(false);
        // Prefers whichever hand holds a module item, main hand first, falling back to the main
        // hand.
        InteractionHand selected = mc.player.getMainHandItem().getItem() instanceof DisplayModuleItem
                ? InteractionHand.MAIN_HAND
                : mc.player.getOffhandItem().getItem() instanceof DisplayModuleItem
                        ? InteractionHand.OFF_HAND
                        : InteractionHand.MAIN_HAND;
        // Use events fire once per hand; acting only on the selected hand's event sends one action
        // per press, while attacks always act.
        if (event.isAttack() || event.getHand() == selected) {
            DisplayGeometry.ModuleHit module = DisplayGeometry.moduleAt(hit);
            // A plain use on an installed module starts a drag; sneaking, missing a module, or
            // attacking sends the action to the server instead.
            if (event.isUseItem() && !mc.player.isShiftKeyDown() && module != null) {
                DisplayModuleDrag.begin(module);
            } else {
                ClientPacketDistributor.sendToServer(new PacketDisplayAction(hit.tile().getBlockPos(),
                        selected, event.isAttack()));
            }
        }
    }

    @SubscribeEvent
    public void tick(ClientTickEvent.Post event) {
        // Advances drag state, data requests, perspective scene eviction and live cameras once per
        // client tick.
        DisplayModuleDrag.tick();
        DisplayDataReceiver.tick();
        CameraPerspectiveRenderer.tick();
        LiveCameraRenderer.tick();
    }

    @SubscribeEvent
    public void extract(ExtractLevelRenderStateEvent event) {
        if (LiveCameraRenderer.isRendering()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Extraction is still finished with nothing queued, so WorldHolograms completes its step
        // for this frame.
        if (mc.player == null || mc.gui.screen() != null) {
            WorldHolograms.finishExtraction(event);
            return;
        }
        HoloRenderBatch batch = new HoloRenderBatch();
        // A fresh pose stack, since geometry is positioned relative to the camera position.
        PoseStack poses = new PoseStack();
        if (DisplayModuleDrag.active()) {
            DisplayModuleDrag.render(poses, batch, event.getCamera().position());
        } else {
            DisplayGeometry.Hit hit = pick(mc.player);
            if (hit != null) {
                drawPreview(mc, hit, poses, event.getCamera().position(), batch);
            }
        }
        WorldHolograms.addRelative(event.getCamera().position(), batch);
        WorldHolograms.finishExtraction(event);
    }

    @SubscribeEvent
    public void capture(SubmitCustomGeometryEvent event) {
        WorldHolograms.captureFrame(event);
    }

    @SubscribeEvent
    public void render(RenderLevelStageEvent.AfterLevel event) {
        if (LiveCameraRenderer.isRendering()) {
            return;
        }
        // The level's model-view is applied for hologram drawing and restored in finally even if
        // drawing throws.
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        modelView.set(event.getModelViewMatrix());
        try {
            WorldHolograms.renderWorld();
        } finally {
            modelView.popMatrix();
        }
        // Start the next live camera frame once the world holograms are drawn.
        LiveCameraRenderer.beginFrame();
    }

    private static void drawPreview(Minecraft mc, DisplayGeometry.Hit hit, PoseStack poses, Vec3 camera,
                                    RenderBufferSource buffer) {
        // Preview the module held in the hand that would install it.
        InteractionHand hand = mc.player.getMainHandItem().getItem() instanceof DisplayModuleItem
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        if (mc.player.getItemInHand(hand).getItem() instanceof DisplayModuleItem && !mc.player.isShiftKeyDown()) {
            poses.pushPose();
            // Offsets to the display block's origin relative to the camera, matching addRelative's
            // camera-relative batch.
            poses.translate(hit.tile().getBlockPos().getX() - camera.x, hit.tile().getBlockPos().getY() - camera.y,
                    hit.tile().getBlockPos().getZ() - camera.z);
            DisplayRenderer.preview(hit, mc.player.getItemInHand(hand), poses, buffer);
            poses.popPose();
        }
    }
}
