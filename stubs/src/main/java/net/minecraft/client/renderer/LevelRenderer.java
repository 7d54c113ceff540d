// Stand-in for the game's level renderer: the view area and visible sections, the sky, and the
// submit stage of a frame (block entities, entities, SubmitCustomGeometryEvent) drawn into the main
// target, then RenderLevelStageEvent.AfterLevel.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class LevelRenderer {
    private final Minecraft minecraft;
    private final List<SectionRenderDispatcher.RenderSection> visibleSections = new ArrayList<>(), nearbyVisibleSections = new ArrayList<>();
    private final SubmitNodeStorage storage = new SubmitNodeStorage();
    private FeatureRenderDispatcher features;
    private SkyRenderer sky;
    public LevelRenderState levelRenderState;
    public ViewArea viewArea;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        levelRenderState = minecraft.gameRenderer.gameRenderState().levelRenderState;
    }

    /** The stand-in level spans the overworld's height, sections -4 to 19. */
    public void setLevel(ClientLevel level) {
        clearVisibleSections();
        viewArea = level == null ? null : new ViewArea(-4, 19);
        sky = level == null ? null : new SkyRenderer(minecraft.gameRenderer.mainRenderTarget());
    }

    public ViewArea viewArea() { return viewArea; }
    public List<SectionRenderDispatcher.RenderSection> visibleSections() { return visibleSections; }
    public List<SectionRenderDispatcher.RenderSection> nearbyVisibleSections() { return nearbyVisibleSections; }
    public SkyRenderer skyRenderer() { return sky; }
    public void clearVisibleSections() { visibleSections.clear(); nearbyVisibleSections.clear(); }

    /**
     * renderOutline, renderSky, renderHand, fog and fogColor are ignored, and no terrain, sky,
     * weather or particles are drawn; the game's level renderer uses these arguments and draws all
     * of them.
     */
    public void render(GraphicsResourceAllocator allocator, boolean renderOutline, CameraRenderState camera, GpuBufferSlice fog,
                       Vector4f fogColor, boolean renderSky, boolean renderHand) {
        if (features == null) {
            features = new FeatureRenderDispatcher(minecraft.gameRenderer.renderBuffers(), minecraft.getModelManager(),
                    minecraft.getAtlasManager(), minecraft.font, minecraft.gameRenderer.gameRenderState());
        }
        PoseStack poses = new PoseStack();
        for (BlockEntityRenderState s : levelRenderState.blockEntityRenderStates) {
            poses.pushPose();
            poses.translate(s.blockPos.getX() - camera.pos.x, s.blockPos.getY() - camera.pos.y, s.blockPos.getZ() - camera.pos.z);
            minecraft.getBlockEntityRenderDispatcher().submit(s, poses, storage, camera);
            poses.popPose();
        }
        for (EntityRenderState s : levelRenderState.entityRenderStates) {
            poses.pushPose();
            poses.translate(s.x - camera.pos.x, s.y - camera.pos.y, s.z - camera.pos.z);
            minecraft.getEntityRenderDispatcher().submit(s, poses, storage, camera);
            poses.popPose();
        }
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(levelRenderState));
        RenderTarget target = minecraft.gameRenderer.mainRenderTarget();
        try (FeatureRenderDispatcher.PreparedFrame prepared = features.prepareFrame(storage);
             RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "Level " + target.label,
                     target.getColorTextureView(), Optional.empty(), target.getDepthTextureView(), OptionalDouble.empty())) {
            FeatureRenderDispatcher.renderAllFeatures(pass, prepared);
        }
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel(new Matrix4f(camera.viewRotationMatrix)));
    }
}
