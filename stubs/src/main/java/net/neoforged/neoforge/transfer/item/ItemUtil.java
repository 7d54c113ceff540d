// Stand-in for NeoForge's item handler helpers.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;

public final class ItemUtil {
    private ItemUtil() {
    }

    /** A copy of what the slot holds, as a stack. */
    public static ItemStack getStack(ResourceHandler<ItemResource> handler, int index) {
        return handler.getResource(index).toStack((int) handler.getAmountAsLong(index));
    }
}
