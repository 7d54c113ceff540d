// Stand-in for the holographic GUI library's collector that hands every submission on, in order, to another one
// (subclasses change what passes).
package mcjty.hologui.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Forwards text, item and custom geometry submissions unchanged to the wrapped collector, in call
 * order; subclasses may override a method to change what passes.
 */
public class OrderedSubmitCollector implements SubmitNodeCollector {
    private final SubmitNodeCollector next;

    public OrderedSubmitCollector(SubmitNodeCollector next) { this.next = next; }

    @Override
    public void submitText(PoseStack poses, float x, float y, FormattedCharSequence text, boolean dropShadow, Font.DisplayMode mode,
                           int light, int color, int background, int outlineColor) {
        next.submitText(poses, x, y, text, dropShadow, mode, light, color, background, outlineColor);
    }

    @Override
    public void submitItem(PoseStack poses, ItemDisplayContext context, int light, int overlay, int outlineColor, int[] tintLayers,
                           ItemQuads quads, ItemStackRenderState.FoilType foil) {
        next.submitItem(poses, context, light, overlay, outlineColor, tintLayers, quads, foil);
    }

    @Override
    public void submitCustomGeometry(PoseStack poses, RenderType type, CustomGeometryRenderer renderer) {
        next.submitCustomGeometry(poses, type, renderer);
    }
}
