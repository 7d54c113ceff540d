/*
 * Builds the display walls' render pipelines and render types, and hands the pipelines to the
 * game. Every pipeline is made through pipeline(), which records it in PIPELINES as the static
 * fields are initialised. So registerPipelines, run from the pipeline registration event, passes
 * on all five: camera image, surface, alien font and the two scene pipelines. Render types wrap a
 * pipeline with an optional texture and upload sorting. The camera image type is built per texture
 * on request; the others are built once.
 */
package mcjty.ariente.display.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.client.ArienteSpriteUploader;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

/** Render types of the display walls: their coloured surface, the alien glyphs, camera images and camera scenes. */
public final class DisplayRenderType {
    /**
     * Declared before every field that calls pipeline(), because static initialisers run in
     * textual order; declared later, it would still be null when the first pipeline is added.
     */
    private static final List<RenderPipeline> PIPELINES = new ArrayList<>();
    /**
     * Textured, unblended, no culling, depth written; shared by every type cameraImage creates.
     */
    private static final RenderPipeline IMAGE = pipeline("display_camera_image", true, null, false, true);

    /** Untextured coloured quads, blended, depth tested but not written so stacked layers all show. */
    public static final RenderType SURFACE = RenderType.create("ariente_display_surface",
            RenderSetup.builder(pipeline("display_surface", false, BlendFunction.TRANSLUCENT, false, false)).sortOnUpload().createRenderSetup());
    /** The 4x4 glyph sheet of the alien text module. */
    public static final RenderType ALIEN_FONT = RenderType.create("ariente_alien_font",
            RenderSetup.builder(pipeline("display_alien_font", true, BlendFunction.TRANSLUCENT, false, false))
                    .withTexture("Sampler0", Identifier.fromNamespaceAndPath("ariente", "textures/gui/alien_font.png")).createRenderSetup());
    /** Camera scenes are flat-coloured faces on the blank sprite of the mod's atlas, drawn offscreen. */
    private static final RenderType SCENE_SOLID = scene("display_scene_solid", null, true);
    private static final RenderType SCENE_TRANSLUCENT = scene("display_scene_translucent", BlendFunction.TRANSLUCENT, false);

    private DisplayRenderType() {}

    private static RenderPipeline pipeline(String name, boolean textured, BlendFunction blend, boolean cull, boolean writeDepth) {
        // Textured pipelines start from the game's GUI textured snippet; untextured ones draw
        // position-colour quads with dynamic transforms.
        RenderPipeline.Builder builder = textured ? RenderPipeline.builder(RenderPipelines.GUI_TEXTURED_SNIPPET)
                : RenderPipeline.builder().withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
                        .withVertexShader("core/position_color").withFragmentShader("core/position_color")
                        .withVertexBinding(0, DefaultVertexFormat.POSITION_COLOR).withPrimitiveTopology(PrimitiveTopology.QUADS);
        // The depth test passes when the new depth is greater than or equal to the stored one;
        // writeDepth only decides whether the depth buffer is updated.
        RenderPipeline pipeline = builder.withLocation(Identifier.fromNamespaceAndPath("ariente", "pipeline/" + name))
                .withCull(cull)
                .withColorTargetState(blend == null ? ColorTargetState.DEFAULT : new ColorTargetState(blend))
                .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, writeDepth))
                .build();
        PIPELINES.add(pipeline);
        return pipeline;
    }

    private static RenderType scene(String name, BlendFunction blend, boolean solid) {
        // The solid flag drives both culling and depth writes. Solid scenes get both and no
        // blending; translucent ones blend, neither cull nor write depth, and are sorted on
        // upload.
        RenderSetup.RenderSetupBuilder setup = RenderSetup.builder(pipeline(name, true, blend, solid, solid))
                .withTexture("Sampler0", ArienteSpriteUploader.ARIENTE_ATLAS);
        if (!solid) {
            setup.sortOnUpload();
        }
        return RenderType.create("ariente_" + name, setup.createRenderSetup());
    }

    /** An offscreen camera image registered under texture, drawn opaque. */
    public static RenderType cameraImage(Identifier texture) {
        // Builds a new RenderType on each call; only the pipeline is shared.
        return RenderType.create("ariente_camera_image", RenderSetup.builder(IMAGE).withTexture("Sampler0", texture).createRenderSetup());
    }

    public static RenderType scene(boolean translucent) {
        return translucent ? SCENE_TRANSLUCENT : SCENE_SOLID;
    }

    public static void registerPipelines(RegisterRenderPipelinesEvent event) {
        // Calling this static method initialises the class first, so the list already holds all
        // five pipelines.
        PIPELINES.forEach(event::registerPipeline);
    }
}
