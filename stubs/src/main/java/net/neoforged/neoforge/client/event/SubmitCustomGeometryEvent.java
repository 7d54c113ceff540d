// Stand-in for NeoForge's event for submitting custom geometry of the level (game bus).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

public class SubmitCustomGeometryEvent extends Event {
    private final LevelRenderState levelRenderState;

    public SubmitCustomGeometryEvent(LevelRenderState levelRenderState) { this.levelRenderState = levelRenderState; }

    public LevelRenderState getLevelRenderState() { return levelRenderState; }
}
