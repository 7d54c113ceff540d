// Stand-in for NeoForge's level render stage events (game bus); AfterLevel fires once the level is
// drawn, with the level's model-view matrix.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

public abstract class RenderLevelStageEvent extends Event {
    private final Matrix4f modelViewMatrix;

    protected RenderLevelStageEvent(Matrix4f modelViewMatrix) { this.modelViewMatrix = modelViewMatrix; }

    public Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public static class AfterLevel extends RenderLevelStageEvent {
        public AfterLevel(Matrix4f modelViewMatrix) { super(modelViewMatrix); }
    }
}
