// Stand-in for a GPU render pipeline: its location and its settings (shaders, vertex format,
// topology, culling, colour and depth states, shader defines "define:<name>", bind group layouts
// "layout:<name>"), built from snippets (shared partial pipelines) and builder calls.
package com.mojang.renderpearl.api.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, Map<String, Object> settings) {
    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) builder.settings.putAll(snippet.settings());
        return builder;
    }

    /** A partial pipeline that builders start from. */
    public record Snippet(Map<String, Object> settings) {
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();
        private Identifier location;

        private Builder set(String key, Object value) { settings.put(key, value); return this; }

        public Builder withLocation(Identifier id) { location = id; return this; }
        public Builder withVertexShader(String id) { return set("vertexShader", Identifier.withDefaultNamespace(id)); }
        public Builder withFragmentShader(String id) { return set("fragmentShader", Identifier.withDefaultNamespace(id)); }
        public Builder withFragmentShader(Identifier id) { return set("fragmentShader", id); }
        public Builder withVertexBinding(int slot, String format) { return set("vertexBinding" + slot, format); }
        public Builder withPrimitiveTopology(PrimitiveTopology mode) { return set("topology", mode); }
        public Builder withCull(boolean cull) { return set("cull", cull); }
        public Builder withColorTargetState(ColorTargetState state) { return set("colorTarget", state); }
        public Builder withDepthStencilState(DepthStencilState state) { return set("depthStencil", state); }
        public Builder withShaderDefine(String name) { return set("define:" + name, true); }
        public Builder withShaderDefine(String name, float value) { return set("define:" + name, value); }
        public Builder withBindGroupLayout(String layout) { return set("layout:" + layout, true); }
        public Snippet buildSnippet() { return new Snippet(Map.copyOf(settings)); }
        /**
         * This builds even with no location or shaders set, leaving location null, whereas the
         * game's pipeline builder throws when these are missing.
         */
        public RenderPipeline build() { return new RenderPipeline(location, new LinkedHashMap<>(settings)); }
    }
}
