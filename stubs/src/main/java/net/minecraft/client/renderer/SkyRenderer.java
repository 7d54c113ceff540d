// Stand-in for the game's sky renderer: the target the sky is drawn into.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class SkyRenderer {
    public RenderTarget renderTarget;

    public SkyRenderer(RenderTarget target) { renderTarget = target; }
}
