// Stand-in for the game's player inventory: 36 main slots (0-8 the hotbar) and the selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory implements net.minecraft.world.Container {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final Player player;
    private int selected;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    /**
     * The game also counts the armour and offhand slots, 41 in all.
     */
    public int getContainerSize() { return INVENTORY_SIZE; }
    public ItemStack getItem(int slot) { return items.get(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    public int getSelectedSlot() { return selected; }
    public void setChanged() { timesChanged++; }
    public void setSelectedSlot(int slot) { selected = slot; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    /** Merges into matching stacks first, then the first free slot; what fits is taken from stack. */
    public boolean add(ItemStack stack) {
        // The game first tops up the stack in the selected slot.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack existing = items.get(i);
            if (ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            items.set(free, stack.split(stack.getMaxStackSize()));
        }
        return true;
    }

    /** Puts the stack back in the inventory, or drops what does not fit. */
    public void placeItemBackInInventory(ItemStack stack, net.minecraft.util.Prediction prediction) {
        if (!add(stack)) player.drop(stack, false, prediction);
    }
}
