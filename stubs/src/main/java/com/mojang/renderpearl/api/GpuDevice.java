// Stand-in for the GPU device: hands out command encoders and keeps the render passes they ran, in
// order, so a check can read what a frame drew; and the pipelines compiled (those registered at loading).
package com.mojang.renderpearl.api;

import java.util.ArrayList;
import java.util.List;

import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public class GpuDevice {
    public final List<RenderPass> passes = new ArrayList<>();
    public final List<RenderPipeline> pipelines = new ArrayList<>();

    public CommandEncoder createCommandEncoder() { return new CommandEncoder(this); }
}
