// Stand-in for the game's level extraction: the camera, the block entities and entities in view
// (through their renderers), then ExtractLevelRenderStateEvent.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelExtractor {
    public LevelRenderState levelRenderState;

    public LevelExtractor(LevelRenderState state) { levelRenderState = state; }

    public void extract(DeltaTracker delta, Camera camera, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LevelRenderState state = levelRenderState;
        camera.extractRenderState(state.cameraRenderState, delta);
        state.blockEntityRenderStates.clear();
        state.entityRenderStates.clear();
        if (mc.level != null) {
            mc.getBlockEntityRenderDispatcher().prepare(camera.position());
            // Every block entity in the level is tried here; the game only takes those in visible
            // sections.
            for (BlockEntity be : mc.level.getBlockEntities().values()) {
                BlockEntityRenderState s = mc.getBlockEntityRenderDispatcher().tryExtractRenderState(be, partialTick, camera.getCullFrustum());
                if (s != null) state.blockEntityRenderStates.add(s);
            }
            mc.getEntityRenderDispatcher().prepare(camera, mc.crosshairPickEntity);
            // The game also shows the camera entity in first person while it sleeps; this loop
            // never does.
            for (Entity entity : mc.level.getAllEntities()) {
                // The camera's own entity only shows when the camera is detached from it.
                if (entity == camera.entity() && !camera.isDetached()) continue;
                EntityRenderState s = mc.getEntityRenderDispatcher().extractEntity(entity, partialTick, camera.getCullFrustum());
                if (s != null) state.entityRenderStates.add(s);
            }
        }
        NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(state, camera));
    }
}
