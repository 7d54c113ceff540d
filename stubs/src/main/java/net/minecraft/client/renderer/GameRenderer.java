// Stand-in for the game's renderer: the main camera and render target, and one frame of the level
// (the camera follows the camera entity, the level is extracted, then submitted and drawn), then the
// player's held items in first person (the game's item in hand renderer) in a pass of their own.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

public class GameRenderer {
    private final Minecraft minecraft;
    private final GameRenderState state = new GameRenderState();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private FogRenderer fog;
    public Camera mainCamera = new Camera();
    public RenderTarget mainRenderTarget;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        mainRenderTarget = new TextureTarget("Main", state.windowRenderState.width, state.windowRenderState.height, GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
    }

    public Camera mainCamera() { return mainCamera; }
    public RenderTarget mainRenderTarget() { return mainRenderTarget; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public GameRenderState gameRenderState() { return state; }

    /** What the camera entity looks at within the player's reach: the nearest block or other entity along its view. */
    public void pick(float partialTick) {
        net.minecraft.world.entity.Entity camera = minecraft.getCameraEntity();
        if (camera == null || minecraft.level == null) return;
        net.minecraft.world.phys.Vec3 eye = camera.getEyePosition(partialTick);
        net.minecraft.world.phys.Vec3 end = eye.add(camera.getViewVector(partialTick).scale(minecraft.player.blockInteractionRange()));
        net.minecraft.world.phys.HitResult hit = minecraft.level.clip(eye, end);
        double best = hit.getType() == net.minecraft.world.phys.HitResult.Type.MISS ? Double.MAX_VALUE : hit.getLocation().distanceToSqr(eye);
        minecraft.crosshairPickEntity = null;
        // Every entity but the camera can be hit here, using the block reach. The game only picks
        // entities that are pickable and not spectators, within the entity reach.
        for (net.minecraft.world.entity.Entity entity : minecraft.level.getAllEntities()) {
            java.util.Optional<net.minecraft.world.phys.Vec3> at = entity == camera ? java.util.Optional.empty() : entity.getBoundingBox().clip(eye, end);
            if (at.isPresent() && at.get().distanceToSqr(eye) < best) {
                best = at.get().distanceToSqr(eye);
                hit = new net.minecraft.world.phys.EntityHitResult(entity, at.get());
                minecraft.crosshairPickEntity = entity;
            }
        }
        minecraft.hitResult = hit;
    }

    /** One frame: the passes it drew are kept by RenderSystem.getDevice() (cleared first). */
    public void renderLevel(DeltaTracker delta) {
        if (fog == null) fog = new FogRenderer();
        RenderSystem.getDevice().passes.clear();
        float partialTick = delta.getGameTimeDeltaPartialTick(false);
        int distance = minecraft.options.getEffectiveRenderDistance();
        Camera camera = mainCamera;
        camera.setLevel(minecraft.level);
        camera.setEntity(minecraft.getCameraEntity());
        camera.update(delta);
        // The field of view is fixed at 70 here. The game takes it from the fov option and applies
        // its modifiers.
        camera.setupPerspective(0.05F, distance * 64F, 70, state.windowRenderState.width, state.windowRenderState.height);
        CameraRenderState view = new CameraRenderState();
        camera.extractRenderState(view, delta);
        camera.prepareCullFrustum(view.viewRotationMatrix, view.projectionMatrix, camera.position());
        minecraft.levelExtractor.extract(delta, camera, partialTick);
        CameraRenderState extracted = minecraft.levelExtractor.levelRenderState.cameraRenderState;
        extracted.fogData = fog.setupFog(camera, distance, delta, 0, minecraft.level);
        fog.updateBuffer(extracted.fogData);
        minecraft.levelRenderer.render(GraphicsResourceAllocator.UNPOOLED, false, extracted, fog.getBuffer(FogRenderer.FogMode.WORLD),
                extracted.fogData.color, true, false);
        if (!camera.isDetached() && minecraft.player != null) renderItemInHand();
    }

    private void renderItemInHand() {
        SubmitNodeStorage hands = new SubmitNodeStorage();
        for (net.minecraft.world.InteractionHand hand : net.minecraft.world.InteractionHand.values()) {
            net.minecraft.client.renderer.item.ItemStackRenderState item = new net.minecraft.client.renderer.item.ItemStackRenderState();
            minecraft.getItemModelResolver().updateForTopItem(item, minecraft.player.getItemInHand(hand), hand == net.minecraft.world.InteractionHand.MAIN_HAND
                    ? net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                    minecraft.level, minecraft.player, 0);
            // Each hand's item is submitted with an empty pose stack at full brightness. The
            // game's item in hand renderer places it by side, swing and equip progress, lights it
            // by the player's position, and draws the arm when the hand is empty.
            item.submit(new com.mojang.blaze3d.vertex.PoseStack(), hands, net.minecraft.client.renderer.blockentity.BlockEntityRenderer.FULL_BRIGHT,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, 0);
        }
        try (com.mojang.renderpearl.api.commands.RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "Hand " + mainRenderTarget.label,
                mainRenderTarget.getColorTextureView(), java.util.Optional.empty(), mainRenderTarget.getDepthTextureView(), java.util.OptionalDouble.empty())) {
            if (!hands.isEmpty()) pass.drawn().add(hands);
        }
    }
}
