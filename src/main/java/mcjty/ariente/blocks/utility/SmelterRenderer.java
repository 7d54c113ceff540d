/*
 * Draws the smelter's two slots as flat items on the block's front face, adds a count when a stack
 * holds more than one, and lays a translucent square over the slot the player's crosshair points
 * at. render turns the pose to face the block's front, moves it onto that face, then places the
 * two slots side by side. register binds the renderer to the smelter tile type.
 */
package mcjty.ariente.blocks.utility;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import mcjty.ariente.client.ArienteRenderHelper;
import mcjty.ariente.client.ArienteRenderType;
import mcjty.ariente.client.ExtractedBlockRenderer;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.gui.HoloGuiRenderType;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

import org.joml.Matrix4f;

public class SmelterRenderer extends ExtractedBlockRenderer<SmelterTile> {

    public SmelterRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SmelterTile te, float partialTicks, PoseStack matrices, RenderBufferSource buffer,
                       int light, int overlay) {
        matrices.pushPose();
        matrices.translate(0.5, 0.5, 0.5);
        float yaw;
        // NORTH and any other facing use 180 degrees, so the drawn face turns with the block.
        switch (Registration.SMELTER.get().getFrontDirection(te.getBlockState())) {
            case SOUTH -> yaw = 0.0F;
            case WEST -> yaw = -90.0F;
            case EAST -> yaw = 90.0F;
            default -> yaw = 180.0F;
        }
        matrices.rotate(Axis.YP.rotationDegrees(yaw));
        // Moves onto the front surface, just short of the half-block edge at 0.5.
        matrices.translate(0.0, 0.0, 0.385);

        renderSlotHighlight(te, matrices, buffer);

        RenderBufferSource itemBuffer = type -> buffer.getBuffer(ArienteRenderType.displayItem(type));
        for (int slot = 0; slot < 2; slot++) {
            ItemStack stack = te.getStack(slot);
            if (stack.isEmpty()) {
                continue;
            }
            matrices.pushPose();
            // Slot 0 sits left of centre and slot 1 right of it, at the same offsets the highlight
            // uses.
            matrices.translate(slot == 0 ? -0.265625 : 0.265625, 0.0, 0.0);

            matrices.pushPose();
            // The tiny Z scale flattens the item into the plane of the face.
            matrices.scale(0.22f, 0.22f, 0.0001f);
            ArienteRenderHelper.item(matrices, buffer, stack, ItemDisplayContext.GUI,
                    0x00f000f0, OverlayTexture.NO_OVERLAY);
            matrices.popPose();

            if (stack.getCount() > 1) {
                Font font = Minecraft.getInstance().font;
                String text = Integer.toString(stack.getCount());
                // The count is moved toward a corner of the slot and drawn starting at x = -width
                // so that it ends at that corner; the negative Y scale keeps the font upright.
                matrices.translate(0.125, -0.065, 0.005);
                matrices.scale(0.005f, -0.005f, 0.005f);
                ArienteRenderHelper.text(matrices, buffer, text, -font.width(text),
                        0.0f, -1, true, 0x00f000f0);
            }
            matrices.popPose();
        }
        matrices.popPose();
    }

    private void renderSlotHighlight(SmelterTile te, PoseStack matrices, RenderBufferSource buffer) {
        // Nothing is highlighted unless the crosshair is on a block, and getSlot returns a
        // negative value when the hit is on neither slot.
        if (!(Minecraft.getInstance().hitResult instanceof BlockHitResult hit)) {
            return;
        }
        int slot = te.getSlot(hit);
        if (slot < 0) {
            return;
        }
        float x = slot == 0 ? -0.265625F : 0.265625F;
        float s = 0.125F;
        int color = 0x55666666;
        Matrix4f m = matrices.last().pose();
        VertexConsumer cons = buffer.getBuffer(HoloGuiRenderType.HOLOGUI_COLOR);
        // The quad is a square of half-size 0.125 centred on the hovered slot, at a small fixed
        // depth offset from the items.
        cons.addVertex(m, x - s, -s, -0.004F).setColor(color);
        cons.addVertex(m, x + s, -s, -0.004F).setColor(color);
        cons.addVertex(m, x + s, s, -0.004F).setColor(color);
        cons.addVertex(m, x - s, s, -0.004F).setColor(color);
    }

    public static void register() {
        BlockEntityRenderers.register(Registration.SMELTER_TILE.get(), SmelterRenderer::new);
    }
}
