// Stand-in for NeoForge's event at the end of level extraction (game bus).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

/**
 * This stub carries only the render state and camera, whereas NeoForge's event also exposes more,
 * such as the level.
 */
public class ExtractLevelRenderStateEvent extends Event {
    private final LevelRenderState renderState;
    private final Camera camera;

    public ExtractLevelRenderStateEvent(LevelRenderState renderState, Camera camera) {
        this.renderState = renderState;
        this.camera = camera;
    }

    public LevelRenderState getRenderState() { return renderState; }
    public Camera getCamera() { return camera; }
}
