// Stand-in for the game's render type factory: one render type per texture, made on first use.
package net.minecraft.client.renderer.rendertype;

import java.util.HashMap;
import java.util.Map;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderPipeline ENTITY_CUTOUT = RenderPipeline.builder(RenderPipelines.ENTITY_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/entity_cutout")).withShaderDefine("ALPHA_CUTOUT", 0.1F).build();
    private static final Map<Identifier, RenderType> CUTOUT = new HashMap<>();

    private RenderTypes() {}

    public static RenderType entityCutout(Identifier texture) {
        return CUTOUT.computeIfAbsent(texture, t -> RenderType.create("entity_cutout",
                RenderSetup.builder(ENTITY_CUTOUT).withTexture("Sampler0", t).useLightmap().createRenderSetup()));
    }
}
