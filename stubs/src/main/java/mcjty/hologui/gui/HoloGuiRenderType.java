// Stand-in for the holographic GUI library's render types: untextured coloured quads.
package mcjty.hologui.gui;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/**
 * Holds one render type built on the GUI textured pipeline snippet.
 */
public final class HoloGuiRenderType {
    public static final RenderType HOLOGUI_COLOR = RenderType.create("hologui_color", RenderSetup.builder(RenderPipeline.builder(RenderPipelines.GUI_TEXTURED_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("hologui", "pipeline/color")).build()).createRenderSetup());

    private HoloGuiRenderType() {}
}
