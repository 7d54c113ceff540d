// Stand-in for NeoForge's wrapper of a vanilla container as an item resource handler: one index per
// slot; changes revert when their transaction is not committed.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class VanillaContainerWrapper extends SnapshotJournal<ItemStack[]> implements ResourceHandler<ItemResource> {
    private final Container container;

    private VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    public static ResourceHandler<ItemResource> of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    @Override public int size() { return container.getContainerSize(); }
    @Override public ItemResource getResource(int index) { return ItemResource.of(container.getItem(index)); }
    @Override public long getAmountAsLong(int index) { return container.getItem(index).getCount(); }
    /**
     * Ignores the container's own stack limit, which NeoForge's wrapper also applies; 99 for an
     * empty resource is this stub's value.
     */
    @Override public long getCapacityAsLong(int index, ItemResource resource) { return resource.isEmpty() ? 99 : resource.getMaxStackSize(); }
    /**
     * Always true in this stub, whereas NeoForge's wrapper asks the container's canPlaceItem, so
     * insert here ignores slot restrictions.
     */
    @Override public boolean isValid(int index, ItemResource resource) { return true; }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = container.getItem(index);
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        int moved = (int) Math.min(amount, getCapacityAsLong(index, resource) - current.getCount());
        if (moved <= 0) return 0;
        updateSnapshots(transaction);
        container.setItem(index, resource.toStack(current.getCount() + moved));
        return moved;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = container.getItem(index);
        if (current.isEmpty() || !resource.matches(current)) return 0;
        int moved = Math.min(amount, current.getCount());
        updateSnapshots(transaction);
        container.setItem(index, current.copyWithCount(current.getCount() - moved));
        return moved;
    }

    @Override
    protected ItemStack[] createSnapshot() {
        ItemStack[] copy = new ItemStack[container.getContainerSize()];
        for (int i = 0; i < copy.length; i++) copy[i] = container.getItem(i).copy();
        return copy;
    }

    @Override
    protected void revertToSnapshot(ItemStack[] snapshot) {
        for (int i = 0; i < snapshot.length; i++) container.setItem(i, snapshot[i]);
    }

    @Override
    protected void onRootCommit(ItemStack[] originalState) {
        container.setChanged();
    }
}
