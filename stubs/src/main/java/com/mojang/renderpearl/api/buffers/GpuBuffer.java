// Stand-in for a GPU buffer: a named, sized object holding nothing.
package com.mojang.renderpearl.api.buffers;

public record GpuBuffer(String label, long size) implements AutoCloseable {
    public GpuBufferSlice slice() { return new GpuBufferSlice(this, 0, size); }
    @Override public void close() {}
}
