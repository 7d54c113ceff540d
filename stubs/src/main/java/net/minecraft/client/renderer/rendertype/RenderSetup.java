// Stand-in for the game's render setup: pipeline, textures by sampler and upload options.
package net.minecraft.client.renderer.rendertype;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.oit.OitPipelineSet;
import net.minecraft.resources.Identifier;

public record RenderSetup(RenderPipeline pipeline, Map<String, Identifier> textures, OitPipelineSet oitPipelines,
                          boolean sortOnUpload, boolean useLightmap) {
    public static RenderSetupBuilder builder(RenderPipeline pipeline) { return new RenderSetupBuilder(pipeline); }

    public static class RenderSetupBuilder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private OitPipelineSet oit;
        private boolean sort, lightmap;

        RenderSetupBuilder(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public RenderSetupBuilder withTexture(String sampler, Identifier texture) { textures.put(sampler, texture); return this; }
        public RenderSetupBuilder setOitPipelines(OitPipelineSet pipelines) { oit = pipelines; return this; }
        public RenderSetupBuilder sortOnUpload() { sort = true; return this; }
        public RenderSetupBuilder useLightmap() { lightmap = true; return this; }
        public RenderSetup createRenderSetup() { return new RenderSetup(pipeline, Map.copyOf(textures), oit, sort, lightmap); }
    }
}
