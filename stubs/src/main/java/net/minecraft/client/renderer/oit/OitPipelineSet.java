// Stand-in for the game's order-independent transparency pipelines of one render type.
package net.minecraft.client.renderer.oit;

import java.util.function.UnaryOperator;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public record OitPipelineSet(Identifier name, RenderPipeline accumulate) {
    public static Builder builder(Identifier name, RenderPipeline.Builder base) { return new Builder(name, base); }

    public static class Builder {
        private final Identifier name;
        private final RenderPipeline.Builder base;
        private UnaryOperator<RenderPipeline.Builder> accumulate = UnaryOperator.identity();

        Builder(Identifier name, RenderPipeline.Builder base) {
            this.name = name;
            this.base = base;
        }

        public Builder withAccumulateModifier(UnaryOperator<RenderPipeline.Builder> modifier) { accumulate = modifier; return this; }

        public OitPipelineSet build() {
            return new OitPipelineSet(name, accumulate.apply(base.withLocation(name.withPrefix("oit/accumulate/"))).build());
        }
    }
}
