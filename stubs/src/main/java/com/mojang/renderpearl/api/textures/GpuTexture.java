// Stand-in for a GPU texture: a named, sized object with the colour it was last cleared to.
package com.mojang.renderpearl.api.textures;

import com.mojang.renderpearl.api.GpuFormat;

import org.joml.Vector4f;

public class GpuTexture implements AutoCloseable {
    public final String label;
    public final GpuFormat format;
    public final int width, height;
    public Vector4f clearColor;
    private final GpuTextureView view = new GpuTextureView(this);

    public GpuTexture(String label, GpuFormat format, int width, int height) {
        this.label = label;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public GpuTextureView view() { return view; }
    @Override public void close() {}
    @Override public String toString() { return label + " " + width + "x" + height; }
}
