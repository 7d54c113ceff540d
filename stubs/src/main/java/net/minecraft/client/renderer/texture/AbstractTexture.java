// Stand-in for the game's texture: a GPU texture, its view and its sampler.
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public abstract class AbstractTexture implements AutoCloseable {
    protected GpuTexture texture;
    protected GpuSampler sampler;

    public GpuTexture getTexture() { return texture; }
    public GpuTextureView getTextureView() { return texture == null ? null : texture.view(); }

    @Override
    public void close() {
        if (texture != null) texture.close();
    }
}
