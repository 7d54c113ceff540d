// Stand-in for the game's projection matrix buffer: keeps the last matrix written.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import org.joml.Matrix4f;

public class ProjectionMatrixBuffer implements AutoCloseable {
    private final GpuBuffer buffer;
    public final Matrix4f matrix = new Matrix4f();

    public ProjectionMatrixBuffer(String label) { buffer = new GpuBuffer(label, 64); }

    /**
     * Stores the matrix in the field only; the game writes it into the GPU buffer instead.
     */
    public GpuBufferSlice getBuffer(Matrix4f projection) {
        matrix.set(projection);
        return buffer.slice();
    }

    @Override public void close() { buffer.close(); }
}
