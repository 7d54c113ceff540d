/*
 * Shows the player's inventory as three main rows (slots 9-35) above a separate hotbar row (slots
 * 0-8), using InventoryLayout for both drawing and hit testing. A cell counts as selectable only
 * when its stack is non-empty and passes the inherited filter. getSelectedPair applies that rule
 * to the cursor, and hitClient uses it to either clear the selection or hand the click to the
 * superclass. render draws each cell highlighted when it is hovered or selected, and draws the
 * overlay image only on enabled cells.
 */
package mcjty.ariente.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.ariente.gui.client.InventoryRenderer;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.IImage;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.hologui.gui.components.HoloPlayerSlots;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.apache.commons.lang3.tuple.Pair;

/** Storage-width holographic layout: a normal three-row inventory above a separated hotbar. */
public class PlayerInventoryPanel extends HoloPlayerSlots {
    /**
     * Text drawn as the panel header on each render.
     */
    private final String hint;

    public PlayerInventoryPanel(String hint) {
        super(InventoryLayout.GRID_X, InventoryLayout.PLAYER_Y, InventoryLayout.WIDTH, InventoryLayout.HEIGHT);
        this.hint = hint;
        // Each constructor calls exactView, withAmount and fullBright to configure this panel
        // through the superclass.
        exactView();
        withAmount();
        fullBright();
    }

    /**
     * Returns the stack and slot under the cursor only when the slot is non-empty and passes the
     * filter; otherwise it returns (EMPTY, -1). Callers therefore read a negative right-hand value
     * as "nothing selectable".
     */
    protected Pair<ItemStack, Integer> getSelectedPair(Player player, double cursorX, double cursorY) {
        int slot = InventoryLayout.playerSlotAt(cursorX, cursorY);
        if (slot >= 0) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty() && filter.test(stack, slot)) return Pair.of(stack, slot);
        }
        return Pair.of(ItemStack.EMPTY, -1);
    }

    /**
     * Unlike getSelectedPair, this returns the stack even when it is empty or rejected by the
     * filter, and returns EMPTY only when the cursor is outside every cell.
     */
    protected ItemStack getSelectedStack(Player player, double cursorX, double cursorY) {
        int slot = InventoryLayout.playerSlotAt(cursorX, cursorY);
        return slot < 0 ? ItemStack.EMPTY : player.getInventory().getItem(slot);
    }

    @Override
    public void hitClient(Player player, IHoloGuiEntity screen, double cursorX, double cursorY) {
        // Clicks outside a selectable item cell clear the selection.
        if (getSelectedPair(player, cursorX, cursorY).getRight() < 0) {
            // Clicking an empty cell, a filtered-out cell or the gap between the main rows and the
            // hotbar clears the selection instead of reaching the superclass.
            setSelection(-1);
        } else {
            super.hitClient(player, screen, cursorX, cursorY);
        }
    }

    public void render(PoseStack poseStack, RenderBufferSource buffer, Player player,
            IHoloGuiEntity screen, double cursorX, double cursorY) {
        InventoryRenderer.header(poseStack, buffer, hint);
        // Computed once per frame; -1 when the cursor is over nothing selectable, so no cell
        // matches it.
        int hovered = getSelectedPair(player, cursorX, cursorY).getRight();

        // Rows 0-2 are the main inventory and row 3 is the hotbar, matching
        // InventoryLayout.playerSlotAt.
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 9; column++) {
                // For example, row 1, column 4 gives 9 + 9 + 4 = slot 22, while row 3, column 4
                // gives hotbar slot 4.
                int slot = row == 3 ? column : 9 + row * 9 + column;
                ItemStack stack = player.getInventory().getItem(slot);
                boolean enabled = !stack.isEmpty() && filter.test(stack, slot);
                double x = InventoryLayout.GRID_X + column * InventoryLayout.CELL;
                // The hotbar row sits at HOTBAR_Y rather than continuing the pitch, leaving the
                // gap between the main rows and the hotbar.
                double y = row == 3 ? InventoryLayout.HOTBAR_Y : InventoryLayout.PLAYER_Y + row * InventoryLayout.CELL;
                // Only enabled cells can highlight. The last flag is false only for non-empty
                // stacks that the filter rejects, so empty cells are passed the same value as
                // enabled ones.
                InventoryRenderer.cell(poseStack, buffer, x, y, stack, stack.getCount(),
                        enabled && (hovered == slot || selected == slot), enabled || stack.isEmpty());
                // The overlay is asked only for enabled stacks, so it never sees empty or
                // filtered-out slots.
                IImage image = enabled ? overlay.apply(stack, slot) : null;
                if (image != null) {
                    HoloGuiRenderTools.renderImage(poseStack, buffer, x + 0.1, y + 0.1,
                            image.getU(), image.getV(), 16, 16, image.getWidth(), image.getHeight(),
                            image.getImage());
                }
            }
        }
    }
}
