/*
 * Builds most of the mod's render types from custom shader pipelines while the class initializes.
 * Each static field that calls type() or a field helper adds its pipelines to PIPELINES or
 * OIT_PIPELINES, and registerShaders later hands both lists to the pipelines event. Types with a
 * blend function also get an order-independent transparency pipeline set. forceField builds
 * force-field types only when first asked for them, caches them and reuses the four shared field
 * pipelines.
 */
package mcjty.ariente.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.oit.OitPipelineSet;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

/**
 * Render types used by the mod's renderers. They are built from custom shader pipelines
 * ({@code RenderPipeline} + {@code RenderSetup}), registered on the pipelines event.
 */
public final class ArienteRenderType {
    /**
     * Must stay above every static field that calls type() or a field helper, because static
     * initializers run top to bottom and these lists would still be null.
     */
    private static final List<RenderPipeline> PIPELINES = new ArrayList<>();
    /**
     * Filled in the same way, but registered with a separate event call.
     */
    private static final List<OitPipelineSet> OIT_PIPELINES = new ArrayList<>();

    /**
     * Cutout entity render type on the block atlas, used for the ship hull.
     */
    public static final RenderType SHIP_HULL = RenderTypes.entityCutout(
            TextureAtlas.LOCATION_BLOCKS);

    /**
     * type() takes name, texture, blend, glow, writeDepth and lightmap in that order. Here the
     * type blends translucently, writes depth and uses the lightmap.
     */
    public static final RenderType TANK_CONTENTS = type("tank_contents", TextureAtlas.LOCATION_BLOCKS,
            BlendFunction.TRANSLUCENT, false, true, true);
    /**
     * A null blend gives the default colour target, no OIT set and no upload sorting.
     */
    public static final RenderType FIELD_MARKER = type("field_marker", TextureAtlas.LOCATION_BLOCKS,
            null, false, true, true);

    /**
     * Additive glow types skip depth writes and the lightmap, so type() adds EMISSIVE and swaps in
     * the ariente:beam fragment shader.
     */
    public static final RenderType FIELD_OUTLINE = type("field_outline", ArienteSpriteUploader.ARIENTE_ATLAS,
            BlendFunction.ADDITIVE, true, false, false);
    public static final RenderType BEAM = type("beam", TextureAtlas.LOCATION_BLOCKS,
            BlendFunction.ADDITIVE, true, true, false);
    public static final RenderType SHIP_EXHAUST = type("ship_exhaust", TextureAtlas.LOCATION_BLOCKS,
            BlendFunction.ADDITIVE, true, false, false);
    /**
     * Pipeline ids follow the name, e.g. ariente:pipeline/solid, and the render type is named
     * ariente_solid.
     */
    public static final RenderType ARIENTE_SOLID = type("solid", ArienteSpriteUploader.ARIENTE_ATLAS, null, false, true, true);
    public static final RenderType ARIENTE_TRANSLUCENT = type("translucent", ArienteSpriteUploader.ARIENTE_ATLAS,
            BlendFunction.TRANSLUCENT, false, true, true);
    public static final RenderType ARIENTE_ADDITIVE = type("additive", ArienteSpriteUploader.ARIENTE_ATLAS,
            BlendFunction.ADDITIVE, true, false, false);

    /**
     * Force field pipelines: textured, translucent and without depth writes. The sampler takes
     * any texture identifier instead of an atlas sprite.
     */
    private static final RenderPipeline FIELD_TRIANGLES = fieldPipeline("field_triangles",
            PrimitiveTopology.TRIANGLES);
    private static final RenderPipeline FIELD_QUADS = fieldPipeline("field_quads",
            PrimitiveTopology.QUADS);
    /**
     * The OIT sets use ids like ariente:field_triangles, without the pipeline/ prefix the plain
     * pipelines get.
     */
    private static final OitPipelineSet FIELD_TRIANGLES_OIT = fieldOitPipeline("field_triangles",
            PrimitiveTopology.TRIANGLES);
    private static final OitPipelineSet FIELD_QUADS_OIT = fieldOitPipeline("field_quads",
            PrimitiveTopology.QUADS);

    /**
     * Starts from the GUI textured snippet, then overrides shaders, vertex format, topology,
     * culling, blending and depth. Depth is tested but never written, so force fields don't block
     * geometry drawn after them.
     */
    private static RenderPipeline fieldPipeline(String name, PrimitiveTopology mode) {
        RenderPipeline pipeline = RenderPipeline.builder(RenderPipelines.GUI_TEXTURED_SNIPPET)
                .withLocation(Identifier.fromNamespaceAndPath("ariente", "pipeline/" + name))
                .withVertexShader("core/position_tex_color")
                .withFragmentShader("core/position_tex_color")
                .withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR)
                .withPrimitiveTopology(mode)
                .withCull(false)
                .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
                .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
                .build();
        // A pipeline left out of this list would never be registered with the event.
        PIPELINES.add(pipeline);
        return pipeline;
    }

    /**
     * Samples its texture through the SAMPLER0 bind group and shades with the hologui:image
     * fragment shader.
     */
    private static OitPipelineSet fieldOitPipeline(String name, PrimitiveTopology mode) {
        OitPipelineSet pipelines = OitPipelineSet.builder(
                Identifier.fromNamespaceAndPath("ariente", name),
                RenderPipeline.builder()
                        .withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
                        .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
                        .withVertexShader("core/position_tex_color")
                        .withFragmentShader(Identifier.parse("hologui:image"))
                        .withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR)
                        .withPrimitiveTopology(mode)
                        .withCull(false))
                .build();
        OIT_PIPELINES.add(pipelines);
        return pipelines;
    }

    /**
     * Lives below the pipeline fields; forceField reads it only at call time, after the class has
     * finished initializing.
     */
    private static final Map<String, RenderType> FIELDS = new HashMap<>();

    /**
     * The cache key joins the texture and topology as strings with "/", so each pair builds its
     * render type once. Any topology other than TRIANGLES uses the quad pipeline and quad OIT set.
     */
    public static RenderType forceField(Identifier texture, PrimitiveTopology mode) {
        // Every cached type has the same name, ariente_forcefield. They differ only in the
        // Sampler0 texture and the pipeline chosen.
        return FIELDS.computeIfAbsent(texture + "/" + mode, key -> RenderType.create("ariente_forcefield",
                RenderSetup.builder(mode == PrimitiveTopology.TRIANGLES ? FIELD_TRIANGLES : FIELD_QUADS)
                        .setOitPipelines(mode == PrimitiveTopology.TRIANGLES
                                ? FIELD_TRIANGLES_OIT : FIELD_QUADS_OIT)
                        .withTexture("Sampler0", texture)
                        .createRenderSetup()));
    }

    private ArienteRenderType() {}

    /**
     * lightmap picks the lit entity snippet or the no-lightmap one. glow switches the fragment
     * shader, and writeDepth sets whether depth is written.
     */
    private static RenderType type(String name, Identifier texture, BlendFunction blend,
            boolean glow, boolean writeDepth, boolean lightmap) {
        RenderPipeline.Builder builder = RenderPipeline.builder(lightmap
                        ? RenderPipelines.ENTITY_SNIPPET : RenderPipelines.ENTITY_NO_LIGHTMAP_SNIPPET)
                .withLocation(Identifier.fromNamespaceAndPath("ariente", "pipeline/" + name))
                .withShaderDefine("NO_CARDINAL_LIGHTING")
                .withShaderDefine("NO_OVERLAY")
                .withCull(false)
                .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, writeDepth));
        // null means the default colour target with no blending.
        builder.withColorTargetState(blend == null ? ColorTargetState.DEFAULT : new ColorTargetState(blend));
        // Unlit types are marked EMISSIVE here and again in their OIT pipeline, so both paths
        // shade alike.
        if (!lightmap) {
            builder.withShaderDefine("EMISSIVE");
        }
        if (glow) {
            builder.withFragmentShader(Identifier.fromNamespaceAndPath("ariente", "beam"));
        }
        RenderPipeline pipeline = builder.build();
        PIPELINES.add(pipeline);
        RenderSetup.RenderSetupBuilder setup = RenderSetup.builder(pipeline)
                .withTexture("Sampler0", texture);
        // Only blended types get an OIT set. FIELD_MARKER and ARIENTE_SOLID pass null, so they get
        // none.
        if (blend != null) {
            // Blended types also get an order-independent transparency pipeline set.
            RenderPipeline.Builder oitBuilder = RenderPipeline.builder()
                    .withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
                    .withBindGroupLayout(BindGroupLayouts.FOG)
                    .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
                    .withVertexShader("core/entity")
                    .withFragmentShader("core/entity")
                    .withVertexBinding(0, DefaultVertexFormat.ENTITY)
                    .withPrimitiveTopology(PrimitiveTopology.QUADS)
                    .withShaderDefine("NO_CARDINAL_LIGHTING")
                    .withShaderDefine("NO_OVERLAY")
                    .withShaderDefine("ALPHA_CUTOUT", 0.0F)
                    .withCull(false);
            if (!lightmap) {
                oitBuilder.withShaderDefine("EMISSIVE");
            }
            // Only additive types define OIT_ADDITIVE; translucent types leave it out.
            if (blend == BlendFunction.ADDITIVE) {
                oitBuilder.withShaderDefine("OIT_ADDITIVE");
            }
            if (glow) {
                oitBuilder.withFragmentShader(Identifier.parse("ariente:beam"));
            }
            OitPipelineSet.Builder oit = OitPipelineSet.builder(
                    Identifier.fromNamespaceAndPath("ariente", name), oitBuilder);
            // Lit types give the accumulate pass an extra SAMPLER2 bind group, matching the
            // useLightmap call below.
            if (lightmap) {
                oit.withAccumulateModifier(accumulate -> accumulate
                        .withBindGroupLayout(BindGroupLayouts.SAMPLER2));
            }
            OitPipelineSet pipelines = oit.build();
            OIT_PIPELINES.add(pipelines);
            setup.setOitPipelines(pipelines);
        }
        // Only TRANSLUCENT types sort on upload, e.g. TANK_CONTENTS but not BEAM, since additive
        // results don't depend on draw order.
        if (blend == BlendFunction.TRANSLUCENT) {
            setup.sortOnUpload();
        }
        if (lightmap) {
            setup.useLightmap();
        }
        // Names come out as "ariente_" plus the name, e.g. ariente_beam.
        return RenderType.create("ariente_" + name, setup.createRenderSetup());
    }

    /**
     * Hands back the same render type it is given.
     */
    public static RenderType displayItem(RenderType source) {
        return source;
    }

    /** Registers all pipelines built by this class. */
    public static void registerShaders(RegisterRenderPipelinesEvent event) {
        // Calling this static method first initializes the class, so every static type and field
        // pipeline is already in the lists. forceField adds no pipelines, so types it builds later
        // need no registration.
        PIPELINES.forEach(event::registerPipeline);
        OIT_PIPELINES.forEach(event::registerOitPipelineSet);
    }
}
