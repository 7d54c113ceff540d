/*
 * Draws each display module's camera snapshot into its own offscreen texture, then draws that
 * texture as one quad on the display canvas. render finds or creates a Scene for the module id,
 * rebuilds its geometry when the snapshot changes, and redraws the offscreen target only when
 * size, yaw, tilt or zoom differ from the last successful draw. tick closes scenes unused for five
 * seconds and drops every scene when the client level changes. GPU resources are released on the
 * render thread.
 */
package mcjty.ariente.display.client;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mcjty.ariente.display.CameraDisplayModule;
import mcjty.ariente.display.CameraPerspective;
import mcjty.ariente.display.CameraView;
import mcjty.ariente.display.InstalledModule;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Offscreen perspective views of camera snapshots, cached per display module. */
public final class CameraPerspectiveRenderer {
    /**
     * Cap on cached scenes; creating one more evicts the least recently used scene.
     */
    private static final int MAX_SCENES = 16;
    /**
     * The offscreen image has three times the on-screen pixels per axis, e.g. a 100x60 picture
     * area renders into a 300x180 target.
     */
    private static final int RESOLUTION_SCALE = 3;
    /**
     * The third constructor argument makes iteration follow access order, so the first key is the
     * least recently read or written scene.
     */
    private static final Map<UUID, Scene> SCENES = new LinkedHashMap<>(16, 0.75F, true);
    private static ClientLevel currentLevel;
    /**
     * Only ever increments, giving each scene's texture a distinct identifier for the texture
     * manager.
     */
    private static int nextTexture;

    public static void render(DisplayCanvas canvas, InstalledModule module) {
        Minecraft mc = Minecraft.getInstance();
        // Runs tick first so a level change clears scenes from the old level before this lookup.
        tick();
        Scene scene = SCENES.get(module.id());
        if (scene == null) {
            if (SCENES.size() >= MAX_SCENES) {
                UUID oldest = SCENES.keySet().iterator().next();
                SCENES.remove(oldest).close();
            }
            scene = new Scene(mc.level.getGameTime());
            SCENES.put(module.id(), scene);
        }
        scene.lastUsed = System.nanoTime();
        // Reference inequality is a quick first test; the equals check then avoids rebuilding
        // geometry when an equal snapshot arrives as a new object. Setting yaw to NaN forces a
        // redraw, because NaN compares unequal to every yaw.
        if (scene.snapshot != module.snapshot()) {
            if (scene.snapshot == null || !scene.snapshot.equals(module.snapshot())) {
                if (scene.geometry != null) {
                    scene.geometry.close();
                }
                scene.geometry = CameraDisplayRenderer.perspectiveGeometry(module);
                scene.yaw = Double.NaN;
            }
            scene.snapshot = module.snapshot();
        }
        // The picture is inset 6 units left and right, 18 at the top and 6 at the bottom, e.g. a
        // 112x84 module gets a 100x60 picture starting at (6, 18).
        int width = module.size().width() - 12;
        int height = module.size().height() - 24;
        // Adding the partial tick makes the rotation smooth between game ticks; yaw depends on
        // time since this scene was created.
        double now = (double) mc.level.getGameTime() + mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        double yaw = CameraDisplayModule.viewYaw(module.stack(), now - scene.startedAt);
        int tilt = CameraDisplayModule.tilt(module.stack());
        int zoom = CameraDisplayModule.zoom(module.stack());
        if (scene.target == null || scene.target.width != width * RESOLUTION_SCALE
                || scene.target.height != height * RESOLUTION_SCALE || scene.yaw != yaw
                || scene.tilt != tilt || scene.zoom != zoom) {
            scene.update(width, height, yaw, tilt, zoom);
        }
        Matrix4f pose = canvas.poses().last().pose();
        VertexConsumer vertices = canvas.buffer().getBuffer(scene.renderType);
        // v is 0 on the bottom canvas edge and 1 on the top, so target rows run opposite to the
        // Y-down canvas. z 0.04 lifts the picture above surface fills at z 0.
        vertices.addVertex(pose, 6, 18 + height, 0.04F).setUv(0, 0).setColor(255, 255, 255, 255);
        vertices.addVertex(pose, 6 + width, 18 + height, 0.04F).setUv(1, 0).setColor(255, 255, 255, 255);
        vertices.addVertex(pose, 6 + width, 18, 0.04F).setUv(1, 1).setColor(255, 255, 255, 255);
        vertices.addVertex(pose, 6, 18, 0.04F).setUv(0, 1).setColor(255, 255, 255, 255);
    }

    public static void tick() {
        ClientLevel level = Minecraft.getInstance().level;
        if (currentLevel != level) {
            clear();
            currentLevel = level;
        }
        // Scenes not drawn for 5,000,000,000 ns, i.e. five seconds, are closed and removed.
        long oldest = System.nanoTime() - 5_000_000_000L;
        SCENES.values().removeIf(scene -> {
            if (scene.lastUsed < oldest) {
                scene.close();
                return true;
            }
            return false;
        });
    }

    public static void clear() {
        // GPU resources must be closed on the render thread; other threads queue this same method
        // on the client executor instead.
        if (!RenderSystem.isOnRenderThread()) {
            Minecraft.getInstance().execute(CameraPerspectiveRenderer::clear);
            return;
        }
        SCENES.values().forEach(Scene::close);
        SCENES.clear();
    }

    /**
     * Per-module offscreen render state: snapshot, geometry, render target, its registered texture
     * and render type, and the view values it was last drawn with.
     */
    private static final class Scene implements AutoCloseable {
        private final double startedAt;
        private CompoundTag snapshot;
        private Geometry geometry;
        private RenderTarget target;
        private RenderType renderType;
        private Identifier texture;
        private ProjectionMatrixBuffer projection;
        private double yaw = Double.NaN;
        private int tilt;
        private int zoom;
        private long lastUsed = System.nanoTime();

        private Scene(double startedAt) {
            this.startedAt = startedAt;
        }

        /**
         * Creates the target, texture, render type and projection buffer on first use, otherwise
         * resizes the target when the picture size changed, then redraws the whole image.
         */
        private void update(int width, int height, double yaw, int tilt, int zoom) {
            if (target == null) {
                target = new TextureTarget("Ariente snapshot camera", width * RESOLUTION_SCALE,
                        height * RESOLUTION_SCALE, GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
                texture = Identifier.fromNamespaceAndPath("ariente", "snapshot_camera/" + nextTexture++);
                Minecraft.getInstance().getTextureManager().register(texture, new RenderTargetTexture(target));
                renderType = DisplayRenderType.cameraImage(texture);
                projection = new ProjectionMatrixBuffer("Ariente snapshot camera");
            } else if (target.width != width * RESOLUTION_SCALE || target.height != height * RESOLUTION_SCALE) {
                target.resize(width * RESOLUTION_SCALE, height * RESOLUTION_SCALE);
            }

            // The global projection and model-view are saved so the finally block restores the
            // world's render state even if drawing throws.
            GpuBufferSlice oldProjection = RenderSystem.getProjectionMatrixBuffer();
            ProjectionType oldType = RenderSystem.getProjectionType();
            RenderSystem.getModelViewStack().pushMatrix();
            RenderSystem.getModelViewStack().identity();
            try {
                // A zero Vector4f clears color to transparent black; depth is cleared to 1.0 so
                // every drawn quad passes the depth test.
                RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(
                        target.getColorTexture(), new Vector4f(), target.getDepthTexture(), 1.0D);
                CameraPerspective camera = CameraPerspective.of(geometry.center, geometry.radius,
                        CameraView.of(yaw, tilt), width, height, zoom);
                RenderSystem.setProjectionMatrix(projection.getBuffer(camera.projection()), ProjectionType.PERSPECTIVE);
                geometry.draw(camera, target);
                // The cached view values are stored only after a draw completes, so a failed draw
                // is retried on the next frame.
                this.yaw = yaw;
                this.tilt = tilt;
                this.zoom = zoom;
            } finally {
                RenderSystem.setProjectionMatrix(oldProjection, oldType);
                RenderSystem.getModelViewStack().popMatrix();
            }
        }

        @Override
        public void close() {
            if (texture != null) {
                Minecraft.getInstance().getTextureManager().release(texture);
            }
            if (target != null) {
                target.destroyBuffers();
            }
            if (projection != null) {
                projection.close();
            }
        }
    }

    /**
     * Snapshot quads plus the bounding center and radius that CameraPerspective uses to frame the
     * view.
     */
    static class Geometry implements AutoCloseable {
        private final List<Quad> quads;
        private final Vec3 center;
        private final float radius;

        Geometry(List<Quad> quads, Vec3 center, float radius) {
            this.quads = quads;
            this.center = center;
            this.radius = radius;
        }

        /**
         * Two passes into the target: opaque quads first, then translucent quads sorted by depth.
         */
        private void draw(CameraPerspective camera, RenderTarget target) {
            try (RenderBufferSource.Immediate buffers = RenderBufferSource.immediate(target)) {
                VertexConsumer solid = buffers.getBuffer(DisplayRenderType.scene(false));
                for (Quad quad : quads) {
                    if (!quad.translucent()) {
                        quad.emit(solid, camera.view());
                    }
                }
                // Flushing opaque quads first fills the depth buffer that the translucent pass is
                // tested against.
                buffers.endBatch();

                List<Quad> translucent = new ArrayList<>();
                for (Quad quad : quads) {
                    if (quad.translucent()) {
                        translucent.add(quad);
                    }
                }
                // Ascending view-space z draws the most negative z first, which is the farthest
                // quad when the camera looks down negative z, giving back-to-front blending.
                translucent.sort(Comparator.comparingDouble(quad -> quad.depth(camera)));
                if (!translucent.isEmpty()) {
                    VertexConsumer output = buffers.getBuffer(DisplayRenderType.scene(true));
                    for (Quad quad : translucent) {
                        quad.emit(output, camera.view());
                    }
                    buffers.endBatch();
                }
            }
        }

        @Override
        public void close() {}
    }

    /**
     * vertices packs 5 floats per corner (x, y, z, u, v) for 4 corners; colors holds one RGB per
     * corner.
     */
    record Quad(float[] vertices, int[] colors, boolean translucent) {
        /**
         * Averages the four corners to the quad's centroid and returns its z after the view
         * transform.
         */
        private float depth(CameraPerspective camera) {
            float x = 0;
            float y = 0;
            float z = 0;
            for (int i = 0; i < 4; i++) {
                x += vertices[i * 5];
                y += vertices[i * 5 + 1];
                z += vertices[i * 5 + 2];
            }
            return camera.view().transformPosition(x / 4, y / 4, z / 4, new Vector3f()).z;
        }

        private void emit(VertexConsumer output, Matrix4f view) {
            for (int i = 0; i < 4; i++) {
                // Alpha is forced to 0xff, so per-quad translucency comes from the render type and
                // texture, not the color.
                output.addVertex(view, vertices[i * 5], vertices[i * 5 + 1], vertices[i * 5 + 2])
                        .setUv(vertices[i * 5 + 3], vertices[i * 5 + 4])
                        .setColor(0xff000000 | colors[i]);
            }
        }
    }
}
