// Stand-in for the game's collector of render submissions (text, item quads, custom geometry).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Only text, item quads and custom geometry can be submitted here; the game's collector also takes
 * models, blocks, shadows and name tags.
 */
public interface SubmitNodeCollector {
    void submitText(PoseStack poses, float x, float y, FormattedCharSequence text, boolean dropShadow,
                    Font.DisplayMode mode, int light, int color, int background, int outlineColor);

    void submitItem(PoseStack poses, ItemDisplayContext context, int light, int overlay, int outlineColor, int[] tintLayers,
                    ItemQuads quads, ItemStackRenderState.FoilType foil);

    void submitCustomGeometry(PoseStack poses, RenderType type, CustomGeometryRenderer renderer);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
