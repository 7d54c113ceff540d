// Stand-in for McJtyLib's inventory helpers: stack-based insert and extract on one slot of a
// resource handler, each in its own transaction (committed unless simulating).
package mcjty.lib.varia;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class InventoryTools {
    private InventoryTools() {
    }

    /** Returns what did not fit. */
    public static ItemStack insertItem(ResourceHandler<ItemResource> handler, int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return stack;
        try (Transaction transaction = Transaction.openRoot()) {
            int inserted = handler.insert(slot, ItemResource.of(stack), stack.getCount(), transaction);
            if (!simulate) transaction.commit();
            int left = stack.getCount() - inserted;
            return inserted == 0 ? stack : left == 0 ? ItemStack.EMPTY : stack.copyWithCount(left);
        }
    }

    /** Into the slots in order, in one transaction; returns what did not fit. */
    public static ItemStack insertItem(ResourceHandler<ItemResource> handler, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return stack;
        try (Transaction transaction = Transaction.openRoot()) {
            int left = stack.getCount();
            for (int i = 0; i < handler.size() && left > 0; i++) left -= handler.insert(i, ItemResource.of(stack), left, transaction);
            if (!simulate) transaction.commit();
            return left == stack.getCount() ? stack : stack.copyWithCount(left);
        }
    }

    /** Returns what was taken. */
    public static ItemStack extractItem(ResourceHandler<ItemResource> handler, int slot, int amount, boolean simulate) {
        ItemResource resource = handler.getResource(slot);
        if (resource.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        try (Transaction transaction = Transaction.openRoot()) {
            int extracted = handler.extract(slot, resource, amount, transaction);
            if (!simulate) transaction.commit();
            return resource.toStack(extracted);
        }
    }
}
