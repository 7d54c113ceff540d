/*
 * A holographic GUI slot grid over part of a machine's item handler. It maps cursor positions to
 * machine slot indices and draws one inventory cell per slot, highlighting the hovered or selected
 * one. Its size in GUI units is cols by rows cells of InventoryLayout.CELL each.
 */
package mcjty.ariente.blocks.utility;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.ariente.gui.InventoryLayout;
import mcjty.ariente.gui.client.InventoryRenderer;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.gui.components.HoloSlots;
import mcjty.lib.client.RenderBufferSource;
import mcjty.lib.container.GenericItemHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A cols x rows grid of a machine's slots from firstSlot on, row by row in inventory cells. Clicks and
 * double-clicks report the machine slot itself (firstSlot + the cell's index).
 */
public class RecyclerSlots extends HoloSlots {
    private final GenericItemHandler handler;
    private final int firstSlot;
    private final int cols;
    private final int rows;

    public RecyclerSlots(double x, double y, GenericItemHandler handler, int firstSlot, int cols, int rows) {
        super(x, y, cols * InventoryLayout.CELL, rows * InventoryLayout.CELL);
        this.handler = handler;
        this.firstSlot = firstSlot;
        this.cols = cols;
        this.rows = rows;
        // Also hands the handler to the base slot component.
        itemHandler(handler);
    }

    @Override
    protected int slotAt(double cx, double cy) {
        int column = (int) Math.floor((cx - x) / InventoryLayout.CELL);
        int row = (int) Math.floor((cy - y) / InventoryLayout.CELL);
        // Cells count row by row. With firstSlot 3 and 4 columns, row 1 column 2 is 3 + 4 + 2 = 9.
        // A point left of or above the grid floors to a negative cell and gives -1.
        return column < 0 || column >= cols || row < 0 || row >= rows ? -1 : firstSlot + row * cols + column;
    }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        // Already a machine slot index, so it compares directly with slot below.
        int hovered = slotAt(cursorX, cursorY);
        // Every cell is drawn, even when empty; only a non-empty cell that is hovered or selected
        // gets the highlight.
        for (int i = 0; i < cols * rows; i++) {
            int slot = firstSlot + i;
            ItemStack stack = handler.getStackInSlot(slot);
            InventoryRenderer.cell(poses, buffer, x + i % cols * InventoryLayout.CELL, y + i / cols * InventoryLayout.CELL, stack,
                    stack.getCount(), !stack.isEmpty() && (slot == hovered || slot == selected));
        }
    }
}
