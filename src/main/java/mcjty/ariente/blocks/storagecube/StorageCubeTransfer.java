/*
 * Applies a client's item move inside one index space: cube slots first, then the player's 36 main
 * inventory slots. A move goes through only if the live source and target stacks still equal the
 * snapshots the client saw. A shift move pushes the whole source stack into the other side and
 * writes back any remainder. A plain move either merges part of a stack into a matching or empty
 * slot, or swaps two different whole stacks. Returns true only when something was written, after
 * syncing the player's inventory.
 */
package mcjty.ariente.blocks.storagecube;

import mcjty.lib.varia.InventoryTools;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.CombinedResourceHandler;
import net.neoforged.neoforge.transfer.RangedResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

public class StorageCubeTransfer {

    /**
     * Routes a combined index to the cube or, offset by the cube size, to the player inventory.
     */
    private static void set(StorageCubeTile tile, Player player, int slot, ItemStack stack) {
        int size = tile.getItems().size();
        if (slot < size) {
            tile.getItems().setStackInSlot(slot, stack);
        } else {
            player.getInventory().setItem(slot - size, stack);
        }
    }

    public static boolean apply(StorageCubeTile tile, Player player, int from, int to, int count, boolean shift,
            ItemStack movingSnapshot, ItemStack targetSnapshot) {
        if (tile.isLocked()) {
            return false;
        }
        int cubeSlots = tile.getItems().size();
        // Limits the player's inventory to its indices 0–35, hotbar and main grid, to match the 36
        // snapshot slots.
        ResourceHandler<ItemResource> inventory = (ResourceHandler) RangedResourceHandler.of(VanillaContainerWrapper.of(player.getInventory()), 0, 36);
        CombinedResourceHandler<ItemResource> all = new CombinedResourceHandler<ItemResource>(tile.getItems(), inventory);
        // Requests move at most 64 items.
        if (from < 0 || from >= all.size() || count <= 0 || count > 64) {
            return false;
        }
        ItemStack source = ItemUtil.getStack(all, from);
        // A source that changed since the snapshot, or is empty, aborts the move.
        if (source.isEmpty() || !ItemStack.matches(source, movingSnapshot)) {
            return false;
        }
        if (shift) {
            ResourceHandler<ItemResource> destination = from < cubeSlots ? inventory : tile.getItems();
            // A copy of the whole stack is offered to the other side, and what does not fit is
            // written back to the source slot.
            ItemStack remainder = InventoryTools.insertItem(destination, source.copy(), false);
            set(tile, player, from, remainder);
        } else {
            if (to < 0 || to >= all.size() || to == from) {
                return false;
            }
            ItemStack target = ItemUtil.getStack(all, to);
            if (!ItemStack.matches(target, targetSnapshot)) {
                return false;
            }
            int takeCount = Math.min(count, source.getCount());
            if (!target.isEmpty() && !ItemStack.isSameItemSameComponents(source, target)) {
                // Different items can only be swapped as whole stacks
                if (takeCount != source.getCount() || target.getCount() > Math.min(64, target.getMaxStackSize())) {
                    return false;
                }
                set(tile, player, from, target.copy());
                set(tile, player, to, source.copy());
            } else {
                // Bounded by the room left in the target: a source of 40 and a target of 50 with
                // max 64 give min(40, 14) = 14, leaving 64 and 26.
                takeCount = Math.min(takeCount, Math.min(64, source.getMaxStackSize()) - target.getCount());
                if (takeCount <= 0) {
                    return false;
                }
                set(tile, player, to, source.copyWithCount(target.getCount() + takeCount));
                set(tile, player, from, source.copyWithCount(source.getCount() - takeCount));
            }
        }
        // Marks the inventory changed and broadcasts the menu so the client's own inventory view
        // updates.
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastChanges();
        return true;
    }
}
