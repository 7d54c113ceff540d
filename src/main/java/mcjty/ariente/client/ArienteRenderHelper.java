/*
 * Forwards item and text drawing to a HoloRenderBatch. The RenderBufferSource passed in must be
 * one, or the casts throw ClassCastException. Text is turned into a display-order sequence when
 * the call is made and stored as a deferred command that draws it when the batch is submitted.
 */
package mcjty.ariente.client;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.gui.HoloRenderBatch;
import mcjty.lib.client.RenderBufferSource;
import mcjty.lib.varia.ComponentFactory;

import net.minecraft.client.gui.Font;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Helper wrappers for submitting items and text to a {@link HoloRenderBatch}.
 */
public final class ArienteRenderHelper {
    /**
     * No instances; every member is static.
     */
    private ArienteRenderHelper() {}

    public static void item(PoseStack poses, RenderBufferSource buffer, ItemStack stack,
            ItemDisplayContext display, int light, int overlay) {
        // Brightness and alpha of 1.0 draw the item at its normal colour and full opacity.
        item(poses, buffer, stack, display, light, overlay, 1.0F, 1.0F);
    }

    /**
     * Item drawn with the given {@code brightness} and {@code alpha}.
     */
    public static void item(PoseStack poses, RenderBufferSource buffer, ItemStack stack,
            ItemDisplayContext display, int light, int overlay, float brightness, float alpha) {
        ((HoloRenderBatch) buffer).item(poses, stack, display, light, overlay, brightness, false, alpha);
    }

    public static void text(PoseStack poses, RenderBufferSource buffer, String text,
            float x, float y, int color, boolean shadow, int light) {
        // Formatting and bidirectional reordering happen now, so the recorded command only holds
        // the finished sequence and the values it was given.
        FormattedCharSequence formatted = Language.getInstance().getVisualOrder(ComponentFactory.formatted(text));
        ((HoloRenderBatch) buffer).command(poses, (base, nodes) -> nodes.submitText(
                base, x, y, formatted, shadow, Font.DisplayMode.NORMAL, light, color, 0, 0));
    }
}
