/*
 * Renders up to four live camera views into offscreen textures and draws them as images on display
 * canvases. render() checks the module's camera: its dimension, its distance from the player and
 * whether it is live. It then builds a Key from the camera and module settings, finds or recycles
 * a Feed for it, and stamps that feed with the current frame number. beginFrame() looks at the
 * feeds stamped since its previous call, re-renders the stalest one from the camera's eye into its
 * target, and then advances the frame number. During that render the game renderer's camera,
 * target, section lists and global GPU state are swapped out, and all of them are restored
 * afterwards. tick() closes feeds unused for five seconds, and closes every feed when the client
 * level changes.
 */
package mcjty.ariente.display.client;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import mcjty.ariente.blocks.utility.camera.CameraTile;
import mcjty.ariente.config.DisplayConfiguration;
import mcjty.ariente.display.CameraDisplayModule;
import mcjty.ariente.display.InstalledModule;
import mcjty.ariente.display.LiveCameraView;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.TextureFilteringMethod;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GlobalSettingsUniform;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class LiveCameraRenderer {

    /**
     * Cap on cached feeds; once it is reached, render() recycles the least recently requested feed
     * instead of adding another.
     */
    private static final int MAX_FEEDS = 4;
    /**
     * Access-ordered map: each get() or put() moves the key to the end, so iteration starts at the
     * least recently requested feed, which is the one render() evicts.
     */
    private static final Map<Key, Feed> FEEDS = new LinkedHashMap<>(4, 0.75F, true);
    /**
     * Level the feeds were made for; tick() clears all feeds when the client level differs from
     * it.
     */
    private static ClientLevel currentLevel;
    /**
     * True only while Feed.update draws a live view; render() returns at once when it is set, so
     * displays seen by a camera don't start another live view inside it.
     */
    private static boolean rendering;
    /**
     * Frame counter that render() stamps onto feeds and that beginFrame() compares against and
     * then advances.
     */
    private static long frame;
    /**
     * Source of texture ids; it is only ever incremented, so each target created gets a distinct
     * id.
     */
    private static int nextTexture;

    public static boolean isRendering() {
        return rendering;
    }

    public static RenderBufferSource buffersForView(RenderBufferSource buffers) {
        return buffers;
    }

    /** Refreshes the least recently updated feed requested in this frame, limited by the configured FPS. */
    public static void beginFrame() {
        // Only feeds requested since the last call are candidates, and the one with the smallest
        // lastUpdate wins, so several visible feeds take turns and each call renders at most one.
        Map.Entry<Key, Feed> oldest = null;
        for (Map.Entry<Key, Feed> entry : FEEDS.entrySet()) {
            if (entry.getValue().requestedFrame == frame
                    && (oldest == null || entry.getValue().lastUpdate < oldest.getValue().lastUpdate)) {
                oldest = entry;
            }
        }
        if (oldest != null) {
            Feed feed = oldest.getValue();
            long now = System.nanoTime();
            int imageWidth = DisplayConfiguration.LIVE_CAMERA_TEXTURE_WIDTH.get();
            int fps = DisplayConfiguration.LIVE_CAMERA_FPS.get();
            // Ceiling of one second in nanoseconds divided by fps: at 30 fps the chosen feed is
            // refreshed at most every 33,333,334 ns.
            long interval = (1_000_000_000L + fps - 1L) / fps;
            // A change of the configured texture width forces an update at once, so the target is
            // resized without waiting for the interval.
            boolean resize = feed.target != null && feed.target.width != imageWidth;
            if (resize || now - feed.lastUpdate >= interval) {
                feed.update(
                        oldest.getKey(),
                        Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true),
                        imageWidth
                );
                feed.lastUpdate = now;
            }
        }
        // Advanced after selection, so the render() calls made before the next beginFrame stamp
        // the new value, and that next call then looks for it.
        frame++;
    }

    /** Requests a feed for the module and draws its latest image, or a status line when unavailable. */
    public static void render(DisplayCanvas canvas, InstalledModule module) {
        // Skip nested calls made while a live view is being rendered.
        if (rendering) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        CompoundTag snapshot = module.snapshot();
        if (!mc.level.dimension().identifier().toString()
                .equals(snapshot.getStringOr("Dimension", ""))) {
            status(canvas, module, "Camera in another dimension");
            return;
        }

        BlockPos source = BlockPos.of(snapshot.getLongOr("Camera", 0L));
        // Each of these cases shows the same hint: the chunk is not loaded, there is no camera
        // block entity at the stored position, the player is more than 96 blocks away (compared
        // squared), or there is no view area yet.
        if (!mc.level.hasChunkAt(source)
                || !(mc.level.getBlockEntity(source) instanceof CameraTile camera)
                || mc.player.distanceToSqr(Vec3.atCenterOf(source)) > 96.0 * 96.0
                || mc.levelRenderer.viewArea == null) {
            status(canvas, module, "Move closer to the camera");
            return;
        }
        if (!camera.isLive()) {
            status(canvas, module, "Updating camera mode");
            return;
        }

        // Chebyshev distance in chunks between the camera and the player; sections are looked up
        // in the player's view area, so this limits how far past the camera that area reaches.
        int chunkOffset = Math.max(
                Math.abs((source.getX() >> 4) - (mc.player.getBlockX() >> 4)),
                Math.abs((source.getZ() >> 4) - (mc.player.getBlockZ() >> 4))
        );
        // Blocks left between the camera's chunk and the edge of the render distance, keeping one
        // chunk spare: render distance 12 with offset 3 gives (12 - 3 - 1) * 16 = 128.
        int available = (mc.options.getEffectiveRenderDistance() - chunkOffset - 1) * 16;
        int radius = Math.min(64, Math.min(CameraDisplayModule.radius(module.stack()), available));
        // Below 8 blocks no feed is made, and the player is asked to move closer instead.
        if (radius < 8) {
            status(canvas, module, "Move closer to the camera");
            return;
        }

        // The image leaves 6 pixels at the left, right and bottom and 18 at the top, which matches
        // the quad drawn below.
        int width = module.size().width() - 12;
        int height = module.size().height() - 24;
        // Every setting that changes the picture is part of the key, so displays with identical
        // settings share one feed, and any change needs a different feed.
        Key key = new Key(source,
                camera.getBlockState().getValue(BlockStateProperties.FACING),
                CameraDisplayModule.livePan(module.stack()),
                CameraDisplayModule.liveTilt(module.stack()),
                CameraDisplayModule.zoom(module.stack()), radius, width, height,
                CameraDisplayModule.rotationSpeed(module.stack()));
        Feed feed = FEEDS.get(key);
        if (feed == null) {
            // With the cache full, the first key in access order is the least recently requested
            // one; its Feed and GPU objects are reused under the new key.
            if (FEEDS.size() == MAX_FEEDS) {
                Key oldest = FEEDS.keySet().iterator().next();
                feed = FEEDS.remove(oldest);
                // Restarts the rotation clock so the new view's pan begins at its own base angle.
                feed.startedAt = mc.level.getGameTime();
                feed.lastUpdate = 0;
            } else {
                feed = new Feed(mc.level.getGameTime());
            }
            FEEDS.put(key, feed);
        }
        long now = System.nanoTime();
        // lastUsed keeps the feed alive in tick(), and requestedFrame makes it a candidate in the
        // next beginFrame().
        feed.lastUsed = now;
        feed.requestedFrame = frame;
        // The first image is produced in beginFrame() on a later frame, so until then only a
        // status line is shown. A reused feed (lastUpdate 0) still holds the evicted view's image.
        if (feed.target == null || feed.lastUpdate == 0) {
            status(canvas, module, "Starting live view");
            return;
        }

        Matrix4f pose = canvas.poses().last().pose();
        VertexConsumer vertices = canvas.buffer().getBuffer(feed.renderType);
        // Corners go counter-clockwise from the bottom-left; v is 0 at the lower edge y = 18 +
        // height and 1 at the top edge y = 18, so the target's rows run upward on the canvas.
        vertices.addVertex(pose, 6, 18 + height, .04F).setUv(0, 0).setColor(255, 255, 255, 255);
        vertices.addVertex(pose, 6 + width, 18 + height, .04F).setUv(1, 0).setColor(255, 255, 255, 255);
        vertices.addVertex(pose, 6 + width, 18, .04F).setUv(1, 1).setColor(255, 255, 255, 255);
        vertices.addVertex(pose, 6, 18, .04F).setUv(0, 1).setColor(255, 255, 255, 255);
    }

    private static void status(DisplayCanvas canvas, InstalledModule module, String status) {
        canvas.text(status, 6, 21, 0xFFBC7A, .45F, module.size().width() - 12);
    }

    public static void tick() {
        ClientLevel level = Minecraft.getInstance().level;
        if (currentLevel != level) {
            clear();
            currentLevel = level;
        }
        // Feeds that render() has not drawn for five seconds are closed and removed, which frees
        // their GPU resources.
        long oldest = System.nanoTime() - 5_000_000_000L;
        FEEDS.values().removeIf(feed -> {
            if (feed.lastUsed < oldest) {
                feed.close();
                return true;
            }
            return false;
        });
    }

    public static void clear() {
        // Closing a feed frees GPU objects, so when called off the render thread the work is
        // queued to the client to run there later.
        if (!RenderSystem.isOnRenderThread()) {
            Minecraft.getInstance().execute(LiveCameraRenderer::clear);
            return;
        }
        FEEDS.values().forEach(Feed::close);
        FEEDS.clear();
    }

    /**
     * Identity of a view; record equality over all fields lets it serve as the map key.
     */
    private record Key(BlockPos source, Direction facing, int pan, int tilt, int zoom, int radius, int width,
                       int height, int speed) {
    }

    /**
     * GPU resources and timing for one live view. The resources are created lazily on the first
     * update and are kept when the feed is recycled for another key.
     */
    private static final class Feed implements AutoCloseable {
        private RenderTarget target;
        private RenderType renderType;
        private Identifier texture;
        private ProjectionMatrixBuffer projection;
        private FogRenderer fog;
        private GlobalSettingsUniform globals;
        /**
         * Game time that the rotation is measured from.
         */
        private double startedAt;
        /**
         * nanoTime of the last refresh; it stays 0 until an image exists for the current key.
         */
        private long lastUpdate;
        private long lastUsed = System.nanoTime();
        private long requestedFrame;

        private Feed(double startedAt) {
            this.startedAt = startedAt;
        }

        private void update(Key key, float partialTick, int imageWidth) {
            Minecraft mc = Minecraft.getInstance();
            // Keeps the display's aspect ratio at the configured width, with a minimum of 1: width
            // 256 for a 100 x 60 image gives round(153.6) = 154.
            int height = Math.max(1, Math.round((float) imageWidth * key.height() / key.width()));
            if (target == null) {
                // Colour-plus-depth target, created on the first update only.
                target = new TextureTarget("Ariente live camera", imageWidth, height,
                        GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
                // A fresh id per target, so each feed's texture is registered under its own name.
                texture = Identifier.fromNamespaceAndPath("ariente",
                        "live_camera/" + nextTexture++);
                mc.getTextureManager().register(texture, new RenderTargetTexture(target));
                renderType = DisplayRenderType.cameraImage(texture);
                projection = new ProjectionMatrixBuffer("Ariente live camera");
                // Creating the FogRenderer may change the bound shader fog, so the current one is
                // put back right afterwards.
                var previousFog = RenderSystem.getShaderFog();
                fog = new FogRenderer();
                RenderSystem.setShaderFog(previousFog);
                globals = new GlobalSettingsUniform();
            } else if (target.width != imageWidth || target.height != height) {
                target.resize(imageWidth, height);
            }

            LevelRenderer renderer = mc.levelRenderer;
            Camera originalCamera = mc.gameRenderer.mainCamera();
            RenderTarget originalTarget = mc.gameRenderer.mainRenderTarget();
            // Everything the live view overwrites is saved here and restored in the finally block.
            // The section lists are copied because selectCameraSections empties and refills those
            // same lists.
            LevelRenderState originalState = renderer.levelRenderState;
            ArrayList<SectionRenderDispatcher.RenderSection> originalSections =
                    new ArrayList<>(renderer.visibleSections());
            ArrayList<SectionRenderDispatcher.RenderSection> originalNearbySections =
                    new ArrayList<>(renderer.nearbyVisibleSections());
            SkyRenderer originalSky = renderer.skyRenderer();
            RenderTarget originalSkyTarget = originalSky == null
                    ? null
                    : originalSky.renderTarget;
            GpuBufferSlice oldProjection = RenderSystem.getProjectionMatrixBuffer();
            ProjectionType oldProjectionType = RenderSystem.getProjectionType();
            GpuBufferSlice oldFog = RenderSystem.getShaderFog();
            GpuBuffer oldGlobals = RenderSystem.getGlobalSettingsUniform();
            // The level render starts from an identity model-view matrix, and the pop in the
            // finally block restores the caller's matrix.
            RenderSystem.getModelViewStack().pushMatrix();
            RenderSystem.getModelViewStack().identity();

            LiveCameraRenderer.rendering = true;
            Lens camera = new Lens();
            try {
                // Pan advances by speed units per 20 game ticks since startedAt, with partialTick
                // for smooth motion: speed 10 after 40 ticks adds 20.
                double pan = key.pan() + (mc.level.getGameTime() + partialTick
                        - startedAt) * key.speed() / 20.0;
                LiveCameraView view = LiveCameraView.of(
                        key.source(), key.facing(), pan, key.tilt());
                // Zoom 100 keeps a 70 degree field of view, while zoom 200 halves the tangent and
                // gives about 38.6 degrees.
                float fov = (float) Math.toDegrees(2.0 * Math.atan(
                        Math.tan(Math.toRadians(35.0)) * 100.0 / key.zoom()));
                LevelRenderState state = new LevelRenderState();
                // Two lenses share the same view and projection. The first becomes the main camera
                // and fills the state the level render reads. The second captures its frustum and
                // is used for extraction and for the terrain camera.
                camera.configure(view, fov, imageWidth, height, key.radius(),
                        state.cameraRenderState, partialTick, false);
                Lens extractionCamera = new Lens();
                extractionCamera.configure(view, fov, imageWidth, height, key.radius(),
                        new CameraRenderState(), partialTick, true);
                globals.update(imageWidth, height, mc.options.glintStrength().get(),
                        mc.level.getGameTime(), partialTick, 0, view.eye(),
                        mc.options.textureFiltering().get() == TextureFilteringMethod.RGSS);
                // Redirect rendering, including the sky, into this feed's target.
                mc.gameRenderer.mainCamera = camera;
                mc.gameRenderer.mainRenderTarget = target;
                if (originalSky != null) {
                    originalSky.renderTarget = target;
                }
                // The extractor and the renderer share the fresh state, so extraction fills
                // exactly what the level render then draws.
                renderer.levelRenderState = state;
                mc.levelExtractor.levelRenderState = state;
                camera.extractRenderState(state.cameraRenderState, mc.getDeltaTracker());
                state.cameraRenderState.fogType = camera.getFluidInCamera();
                // Fog distance in chunks is the radius rounded up, with a minimum of 2; radius 40
                // gives 3.
                FogData cameraFog = fog.setupFog(camera,
                        Math.max(2, (key.radius() + 15) / 16), mc.getDeltaTracker(), 0, mc.level);
                // Fog must end by the radius and start earlier by a tenth of it, clamped to 4..64
                // blocks: radius 40 starts at 36, and radius 64 starts at 57.6.
                cameraFog.renderDistanceEnd = Math.min(cameraFog.renderDistanceEnd, key.radius());
                cameraFog.renderDistanceStart = Math.min(cameraFog.renderDistanceStart,
                        key.radius() - Mth.clamp(key.radius() / 10F, 4F, 64F));
                state.cameraRenderState.fogData = cameraFog;
                fog.updateBuffer(cameraFog);

                // Replaces the player's visible sections with the ones around the lens before
                // extraction and the level render run.
                selectCameraSections(renderer, camera, key.radius());
                mc.levelExtractor.extract(mc.getDeltaTracker(), extractionCamera, partialTick);
                RenderSystem.setProjectionMatrix(
                        projection.getBuffer(state.cameraRenderState.projectionMatrix),
                        ProjectionType.PERSPECTIVE);
                // Copies the extraction lens's state, but keeps the player camera's position and
                // block position.
                CameraRenderState terrainCamera = new CameraRenderState();
                extractionCamera.extractRenderState(terrainCamera, mc.getDeltaTracker());
                terrainCamera.fogType = state.cameraRenderState.fogType;
                terrainCamera.fogData = cameraFog;
                terrainCamera.pos = originalCamera.position();
                terrainCamera.blockPos = originalCamera.blockPosition();
                renderer.render(GraphicsResourceAllocator.UNPOOLED, false, terrainCamera,
                        fog.getBuffer(FogRenderer.FogMode.WORLD), state.cameraRenderState.fogData.color,
                        true, false);
            } finally {
                renderer.levelRenderState = originalState;
                // The lists are emptied first so that the restored lists hold exactly the saved
                // sections.
                renderer.clearVisibleSections();
                renderer.visibleSections().addAll(originalSections);
                renderer.nearbyVisibleSections().addAll(originalNearbySections);
                mc.levelExtractor.levelRenderState = originalState;
                mc.gameRenderer.mainRenderTarget = originalTarget;
                SkyRenderer sky = renderer.skyRenderer();
                if (sky != null) {
                    // If the sky renderer was replaced during the render, the new one is pointed
                    // at the main target rather than at the saved target.
                    sky.renderTarget = sky == originalSky ? originalSkyTarget : originalTarget;
                }
                mc.gameRenderer.mainCamera = originalCamera;
                // Both dispatchers may have been prepared for the lens during the render, so they
                // are prepared again with the player's camera.
                mc.getEntityRenderDispatcher().prepare(originalCamera, mc.crosshairPickEntity);
                mc.getBlockEntityRenderDispatcher().prepare(originalCamera.position());
                RenderSystem.setProjectionMatrix(oldProjection, oldProjectionType);
                RenderSystem.setShaderFog(oldFog);
                RenderSystem.setGlobalSettingsUniform(oldGlobals);
                RenderSystem.getModelViewStack().popMatrix();
                fog.endFrame();
                LiveCameraRenderer.rendering = false;
            }
        }

        private static void selectCameraSections(LevelRenderer renderer, Lens camera, int radius) {
            renderer.clearVisibleSections();
            BlockPos origin = camera.blockPosition();
            int margin = radius + 16;
            // Scans a cube of radius + 16 blocks around the lens in steps of one section. Y is
            // clamped to the view area, and positions without a section are dropped by the null
            // check below.
            int minY = Math.max(renderer.viewArea().minSectionY(), (origin.getY() - margin) >> 4);
            int maxY = Math.min(renderer.viewArea().maxSectionY(), (origin.getY() + margin) >> 4);
            for (int x = (origin.getX() - margin) >> 4; x <= (origin.getX() + margin) >> 4; x++) {
                for (int z = (origin.getZ() - margin) >> 4; z <= (origin.getZ() + margin) >> 4; z++) {
                    for (int y = minY; y <= maxY; y++) {
                        SectionRenderDispatcher.RenderSection section = renderer.viewArea()
                                .getRenderSectionAt(new BlockPos(x << 4, y << 4, z << 4));
                        // Only sections inside the lens's cull frustum, which ends at radius + 16,
                        // are kept; both lists receive the same sections.
                        if (section != null && camera.getCullFrustum()
                                .isVisible(section.getBoundingBox())) {
                            renderer.visibleSections().add(section);
                            renderer.nearbyVisibleSections().add(section);
                        }
                    }
                }
            }
            // Sorted nearest first, by the distance from each section's centre to the lens; the
            // nearby list is left unsorted.
            renderer.visibleSections().sort(Comparator.comparingDouble(section ->
                    section.getBoundingBox().getCenter().distanceToSqr(camera.position())));
        }

        @Override
        public void close() {
            // Each resource stays null until the first update, so a feed closed before it ever
            // rendered releases nothing.
            if (texture != null) {
                Minecraft.getInstance().getTextureManager().release(texture);
            }
            if (target != null) {
                target.destroyBuffers();
            }
            if (projection != null) {
                projection.close();
            }
            if (fog != null) {
                fog.close();
            }
            if (globals != null) {
                globals.close();
            }
        }
    }

    /** Camera placed at the live view's eye, always reported as detached. */
    private static final class Lens extends Camera {
        private void configure(LiveCameraView view, float fov, int width, int height, int radius,
                              CameraRenderState state, float partialTick, boolean capture) {
            Minecraft mc = Minecraft.getInstance();
            setLevel(mc.level);
            setEntity(mc.player);
            update(mc.getDeltaTracker());
            // Extracted before setupPerspective so that state.depthFar is filled in when it is
            // used as the far plane.
            extractRenderState(state, Minecraft.getInstance().getDeltaTracker());
            // Position and rotation are then overridden with the view's eye and angles.
            setPosition(view.eye());
            setRotation(view.yaw(), view.pitch(), 0);
            attributeProbe().tick(mc.level, view.eye());
            setupPerspective(0.05F, state.depthFar, fov, width, height);
            // This separate projection, with its far plane at radius + 16, is used only for the
            // cull frustum, and so it bounds section selection.
            Matrix4f projection = new Matrix4f().perspective(
                    (float) Math.toRadians(fov), (float) width / height, 0.05F, radius + 16);
            // Only the extraction lens captures its frustum.
            if (capture) {
                captureFrustum();
            }
            prepareCullFrustum(getViewRotationMatrix(new Matrix4f()), projection, view.eye());
        }

        @Override
        public boolean isDetached() {
            return true;
        }
    }
}
