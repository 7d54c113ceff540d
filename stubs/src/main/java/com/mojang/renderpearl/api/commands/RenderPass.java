// Stand-in for a GPU render pass into a target: keeps the frames of submitted nodes drawn in it.
package com.mojang.renderpearl.api.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.renderpearl.api.textures.GpuTextureView;

import net.minecraft.client.renderer.SubmitNodeStorage;

public record RenderPass(String label, GpuTextureView color, GpuTextureView depth, List<SubmitNodeStorage> drawn) implements AutoCloseable {
    public RenderPass(String label, GpuTextureView color, GpuTextureView depth) { this(label, color, depth, new ArrayList<>()); }

    @Override public void close() {}
}
