// Stand-in for the game's item render state: the layers an item model filled, submitted as item
// quads or through their special renderer.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4fc;
import org.joml.Vector3fc;

public class ItemStackRenderState {
    public ItemDisplayContext displayContext = ItemDisplayContext.GUI;
    private final List<LayerRenderState> layers = new ArrayList<>();

    public void clear() { layers.clear(); }
    public boolean isEmpty() { return layers.isEmpty(); }
    /** The stand-in fills the state afresh each frame, so nothing is cached either way. */
    public void setAnimated() {}
    public LayerRenderState newLayer() { LayerRenderState layer = new LayerRenderState(); layers.add(layer); return layer; }

    public void submit(PoseStack poses, SubmitNodeCollector collector, int light, int overlay, int outline) {
        for (LayerRenderState layer : layers) layer.submit(poses, collector, light, overlay, outline);
    }

    /**
     * There are only two foil kinds here; the game also has a special foil, which no layer in this
     * stub can get.
     */
    public enum FoilType { NONE, STANDARD }

    public class LayerRenderState {
        private ItemQuads quads = new ItemQuads(List.of(), List.of());
        private int[] tints = new int[0];
        private Matrix4fc transform;
        private FoilType foil = FoilType.NONE;
        private SpecialModelRenderer<Object> special;
        private Object argument;
        private Supplier<Vector3fc[]> extents = () -> new Vector3fc[0];

        public void setQuads(ItemQuads quads, int[] tints, Matrix4fc transform, ModelRenderProperties properties) {
            this.quads = quads;
            this.tints = tints;
            this.transform = transform;
        }

        public void setExtents(Supplier<Vector3fc[]> extents) { this.extents = extents; }
        public void setFoilType(FoilType foil) { this.foil = foil; }

        @SuppressWarnings("unchecked")
        public <T> void setupSpecialModel(SpecialModelRenderer<T> renderer, T argument) {
            this.special = (SpecialModelRenderer<Object>) renderer;
            this.argument = argument;
        }

        void submit(PoseStack poses, SubmitNodeCollector collector, int light, int overlay, int outline) {
            poses.pushPose();
            if (transform != null) poses.mulPose(transform);
            if (special != null) special.submit(argument, poses, collector, light, overlay, foil != FoilType.NONE, outline);
            else collector.submitItem(poses, displayContext, light, overlay, outline, tints, quads, foil);
            poses.popPose();
        }
    }
}
