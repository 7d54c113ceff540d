/*
 * Rewrites an item handler in sorted order. It copies every non-empty stack out, sorts the copies,
 * then writes them back from slot 0 and empties the remaining slots, which closes any gaps. Equal
 * items are not merged, so the number of occupied slots stays the same.
 */
package mcjty.ariente.blocks.storagecube;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mcjty.lib.container.GenericItemHandler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemUtil;

public class StorageCubeSort {

    public static void apply(GenericItemHandler inventory, boolean byCount) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < inventory.size(); i++) {
            ItemStack stack = ItemUtil.getStack(inventory, i);
            if (!stack.isEmpty()) {
                // Copies are taken so the list does not share stacks with slots that are
                // overwritten below.
                stacks.add(stack.copy());
            }
        }

        // Sorts by display name ignoring case, and breaks ties by registry id so the order is
        // stable.
        Comparator<ItemStack> byName = Comparator
                .comparing((ItemStack stack) -> stack.getHoverName().getString(), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        // Example with 5 Cobblestone and 64 Apple: by count gives Apple then Cobblestone, and by
        // name gives Apple then Cobblestone too. Equal counts fall back to name, and equal names
        // fall back to the larger count first.
        Comparator<ItemStack> comparator = byCount
                ? Comparator.comparingInt(ItemStack::getCount).reversed().thenComparing(byName)
                : byName.thenComparing(Comparator.comparingInt(ItemStack::getCount).reversed());
        stacks.sort(comparator);

        for (int i = 0; i < inventory.size(); i++) {
            inventory.setStackInSlot(i, i < stacks.size() ? stacks.get(i) : ItemStack.EMPTY);
        }
    }
}
