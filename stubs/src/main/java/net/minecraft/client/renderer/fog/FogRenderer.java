// Stand-in for the game's fog renderer: the fog for a camera and render distance, in its fog
// buffers (creating one makes its empty fog the shader fog).
package net.minecraft.client.renderer.fog;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;

public class FogRenderer implements AutoCloseable {
    public FogRenderer() {
        RenderSystem.setShaderFog(getBuffer(FogMode.NONE));
    }

    /** Fog for the render distance in chunks: it ends at the distance and starts a tenth before (4 to 64 blocks). */
    public FogData setupFog(Camera camera, int renderDistanceChunks, DeltaTracker delta, float darkness, ClientLevel level) {
        FogData fog = new FogData();
        fog.renderDistanceEnd = renderDistanceChunks * 16;
        fog.renderDistanceStart = fog.renderDistanceEnd - Mth.clamp(fog.renderDistanceEnd / 10F, 4F, 64F);
        return fog;
    }

    /**
     * Empty here; the game writes this fog into its GPU buffer.
     */
    public void updateBuffer(FogData fog) {}
    public GpuBufferSlice getBuffer(FogMode mode) { return new GpuBuffer("Fog " + mode, 32).slice(); }
    public void endFrame() {}
    @Override public void close() {}

    public enum FogMode { NONE, WORLD }
}
