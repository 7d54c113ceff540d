package mcjty.ariente.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.commands.RenderPass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.function.Consumer;

import mcjty.ariente.display.client.LiveCameraRenderer;
import mcjty.hologui.gui.HoloRenderBatch;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/// In-world hologram pass: panels queued during level extraction are stored
/// in the level render state and drawn later, after the custom geometry
/// submission has captured the frame.
public final class WorldHolograms {
    /**
     * Key under which each frame's queued panels are stored in the level render state.
     */
    private static final ContextKey<Frame> FRAME = new ContextKey<>(
            Identifier.fromNamespaceAndPath("ariente", "holograms"));

    private static final List<Entry> PENDING = new ArrayList<>();
    /**
     * Identity-based, so two distinct block entities are tracked separately even if they compare
     * equal.
     */
    private static final Set<BlockEntity> QUEUED =
            Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Stays null until origin is called. Entries with a null origin are drawn without translation.
     */
    private static BlockPos extractionOrigin;
    private static Frame activeFrame;
    private static FeatureRenderDispatcher features;
    private static SubmitNodeStorage storage;

    private WorldHolograms() {
    }

    /// Set the block-space origin of the panels about to be pushed; returns
    /// the previous origin for restoring after nested pushes.
    public static BlockPos origin(BlockPos origin) {
        BlockPos previous = extractionOrigin;
        extractionOrigin = origin;
        return previous;
    }

    /// Claim a block entity for this extraction pass — returns true once per
    /// block entity per frame.
    public static boolean begin(BlockEntity blockEntity) {
        // Returns false during live-camera passes and for a block entity already claimed.
        // finishExtraction resets the claims.
        return !LiveCameraRenderer.isRendering() && QUEUED.add(blockEntity);
    }

    /// Copy of the top pose of a pose stack, so the result doesn't alias the
    /// caller's stack.
    public static PoseStack copy(PoseStack source) {
        PoseStack copy = new PoseStack();
        copy.last().set(source.last());
        return copy;
    }

    /// Queue one panel. `center` is the world-space position used for depth
    /// sorting; the panel is drawn relative to the current extraction origin.
    public static void add(Vec3 center, Consumer<RenderBufferSource> draw) {
        if (LiveCameraRenderer.isRendering())
            return;
        HoloRenderBatch batch = new HoloRenderBatch();
        draw.accept(batch);
        // The batch is filled immediately, and the origin in effect at this call is recorded with
        // it.
        PENDING.add(new Entry(center, extractionOrigin, batch));
    }

    /// Queue a panel that is already assembled in its own space; `center` is
    /// only used for depth sorting.
    public static void addRelative(Vec3 center, HoloRenderBatch batch) {
        PENDING.add(new Entry(center, null, batch));
    }

    public static void finishExtraction(ExtractLevelRenderStateEvent event) {
        if (LiveCameraRenderer.isRendering())
            return;
        // The pending list is copied, so clearing it below leaves the stored frame intact.
        event.getRenderState().setRenderData(FRAME,
                new Frame(List.copyOf(PENDING), event.getCamera().position()));
        PENDING.clear();
        QUEUED.clear();
    }

    public static void captureFrame(SubmitCustomGeometryEvent event) {
        // Live-camera passes leave the captured main frame in place.
        if (!LiveCameraRenderer.isRendering())
            activeFrame = event.getLevelRenderState().getRenderData(FRAME);
    }

    public static void renderWorld() {
        Frame frame = activeFrame;
        // Each captured frame is drawn at most once. A second call without a new capture does
        // nothing.
        activeFrame = null;
        if (frame == null || frame.entries().isEmpty())
            return;
        Minecraft minecraft = Minecraft.getInstance();
        RenderBuffers renderBuffers = minecraft.gameRenderer.renderBuffers();
        // The dispatcher and storage are created on first use and then reused for every frame.
        if (features == null) {
            storage = new SubmitNodeStorage();
            features = new FeatureRenderDispatcher(renderBuffers, minecraft.getModelManager(),
                    minecraft.getAtlasManager(), minecraft.font, minecraft.gameRenderer.gameRenderState());
        }
        // Far first, so translucent panels are drawn back to front.
        List<Entry> entries = new ArrayList<>(frame.entries());
        // Squared distance gives the same order as distance without taking a square root.
        entries.sort(Comparator
                .comparingDouble((Entry entry) -> entry.center().distanceToSqr(frame.camera()))
                .reversed());
        for (Entry entry : entries) {
            PoseStack poses = new PoseStack();
            // Translates by origin minus camera. For example, origin (10, 64, 5) with the camera
            // at (8.5, 65, 5) gives (1.5, -1, 0).
            if (entry.origin() != null)
                poses.translate(entry.origin().getX() - frame.camera().x,
                        entry.origin().getY() - frame.camera().y,
                        entry.origin().getZ() - frame.camera().z);
            entry.batch().submit(poses, storage);
            // Flush per panel so the sorted order is kept.
            RenderTarget target = minecraft.gameRenderer.mainRenderTarget();
            // The empty clear values keep the existing colour and depth, so panels draw over the
            // rendered level and are depth-tested against it.
            try (FeatureRenderDispatcher.PreparedFrame prepared = features.prepareFrame(storage);
                 RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                         () -> "Ariente holograms",
                         target.getColorTextureView(), Optional.empty(),
                         target.getDepthTextureView(), OptionalDouble.empty())) {
                FeatureRenderDispatcher.renderAllFeatures(pass, prepared);
            }
        }
    }

    private record Frame(List<Entry> entries, Vec3 camera) {
    }

    private record Entry(Vec3 center, BlockPos origin, HoloRenderBatch batch) {
    }
}
