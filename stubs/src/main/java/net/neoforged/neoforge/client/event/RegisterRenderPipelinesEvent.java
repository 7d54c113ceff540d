// Stand-in for NeoForge's pipeline registration (mod bus): keeps the pipelines registered.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.oit.OitPipelineSet;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderPipelinesEvent extends Event implements IModBusEvent {
    public final List<RenderPipeline> pipelines = new ArrayList<>();
    public final List<OitPipelineSet> oitPipelineSets = new ArrayList<>();

    public void registerPipeline(RenderPipeline pipeline) { pipelines.add(pipeline); }
    public void registerOitPipelineSet(OitPipelineSet set) { oitPipelineSets.add(set); }
}
