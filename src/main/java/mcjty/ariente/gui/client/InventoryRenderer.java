package mcjty.ariente.gui.client;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.ariente.gui.InventoryLayout;
import mcjty.ariente.gui.NumberFormatting;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.item.ItemStack;

/** Draws inventory cells in the holographic panels, sized as InventoryLayout lays them out. */
public class InventoryRenderer {

    /** The hint line just above the player's inventory rows. */
    public static void header(PoseStack poses, RenderBufferSource buffer, String text) {
        // Drawn 0.45 above the first row of the player's inventory.
        HoloGuiRenderTools.renderText(poses, buffer, InventoryLayout.GRID_X, InventoryLayout.PLAYER_Y - 0.45, text, 0xb8f4ff, 0.35f);
    }

    public static void cell(PoseStack poses, RenderBufferSource buffer, double x, double y, ItemStack stack, int count, boolean highlight) {
        // Drawn enabled.
        cell(poses, buffer, x, y, stack, count, highlight, true);
    }

    /** A cell frame with its stack and the given count; a disabled stack is dimmed, a count of 0 or less hides it. */
    public static void cell(PoseStack poses, RenderBufferSource buffer, double x, double y, ItemStack stack, int count, boolean highlight, boolean enabled) {
        HoloGuiRenderTools.renderControl(poses, buffer, x, y, InventoryLayout.CELL, InventoryLayout.CELL, highlight);
        // The frame is always drawn; an empty stack or a count of 0 or less leaves it empty.
        if (stack.isEmpty() || count <= 0) return;
        // Inset 0.1 from the cell's corner.
        HoloGuiRenderTools.renderItem(poses, buffer, stack, x + 0.1, y + 0.1, enabled);
        count(poses, buffer, x, y, count);
    }

    public static void item(PoseStack poses, RenderBufferSource buffer, double x, double y, ItemStack stack) {
        HoloGuiRenderTools.renderItem(poses, buffer, stack, x + 0.1, y + 0.1, true);
    }

    /** The amount in the cell's lower right corner, compact, and only above one. */
    public static void count(PoseStack poses, RenderBufferSource buffer, double x, double y, int count) {
        // A count of 1 shows the item without a number.
        if (count > 1) {
            HoloGuiRenderTools.renderText(poses, buffer, x + 0.45, y + 0.5, NumberFormatting.compact(count), 0xffffff, 0.25f);
        }
    }
}
