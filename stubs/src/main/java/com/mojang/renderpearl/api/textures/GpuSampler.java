// Stand-in for a GPU sampler: its filter and whether it clamps to the edge.
package com.mojang.renderpearl.api.textures;

public record GpuSampler(FilterMode filter, boolean clampToEdge) {
}
