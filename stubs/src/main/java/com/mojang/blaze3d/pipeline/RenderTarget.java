// Stand-in for the game's render target: a sized colour and depth texture pair, drawn into by
// render passes (nothing is drawn; the passes keep what was submitted).
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public abstract class RenderTarget {
    public final String label;
    private final GpuFormat colorFormat, depthFormat;
    public int width, height;
    private GpuTexture color, depth;

    protected RenderTarget(String label, int width, int height, GpuFormat colorFormat, GpuFormat depthFormat) {
        this.label = label;
        this.colorFormat = colorFormat;
        this.depthFormat = depthFormat;
        resize(width, height);
    }

    public void resize(int width, int height) {
        destroyBuffers();
        this.width = width;
        this.height = height;
        color = new GpuTexture(label + " / color", colorFormat, width, height);
        depth = depthFormat == null ? null : new GpuTexture(label + " / depth", depthFormat, width, height);
    }

    public void destroyBuffers() {
        if (color != null) color.close();
        if (depth != null) depth.close();
    }

    public GpuTexture getColorTexture() { return color; }
    public GpuTextureView getColorTextureView() { return color.view(); }
    public GpuTexture getDepthTexture() { return depth; }
    public GpuTextureView getDepthTextureView() { return depth == null ? null : depth.view(); }
}
