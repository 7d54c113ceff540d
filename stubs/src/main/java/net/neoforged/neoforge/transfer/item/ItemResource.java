// Stand-in for NeoForge's item resource: an item with its components, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemStack;

public final class ItemResource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);
    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) {
        this.prototype = prototype;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    public boolean isEmpty() { return prototype.isEmpty(); }
    public int getMaxStackSize() { return prototype.getMaxStackSize(); }
    public boolean matches(ItemStack stack) { return ItemStack.isSameItemSameComponents(prototype, stack); }
    public ItemStack toStack(int count) { return isEmpty() || count <= 0 ? ItemStack.EMPTY : prototype.copyWithCount(count); }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource r && ItemStack.isSameItemSameComponents(prototype, r.prototype);
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : prototype.getItem().hashCode() * 31 + prototype.getComponents().hashCode();
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : prototype.getItem().toString();
    }
}
