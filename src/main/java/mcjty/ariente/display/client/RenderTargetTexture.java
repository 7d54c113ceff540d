/*
 * Exposes a render target's colour attachment as a texture the texture manager can bind, sampled
 * with linear filtering and clamped edges. close() does nothing, so the target's buffers stay with
 * the live camera feed, which destroys them itself.
 */
package mcjty.ariente.display.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import net.minecraft.client.renderer.texture.AbstractTexture;

final class RenderTargetTexture extends AbstractTexture {
    private final RenderTarget target;

    RenderTargetTexture(RenderTarget target) {
        this.target = target;
        sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
    }

    @Override
    public GpuTexture getTexture() {
        return target.getColorTexture();
    }

    @Override
    public GpuTextureView getTextureView() {
        return target.getColorTextureView();
    }

    @Override
    public void close() {
    }
}
