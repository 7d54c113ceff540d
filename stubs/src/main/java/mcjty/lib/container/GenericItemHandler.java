// Stand-in for McJtyLib's item handler of a block entity: the slots of its ContainerFactory as a
// NeoForge resource handler (changes revert when their transaction is not committed), with
// validity and update hooks and NBT saving.
package mcjty.lib.container;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class GenericItemHandler extends SnapshotJournal<ItemStack[]> implements ResourceHandler<ItemResource> {
    private final BlockEntity owner;
    private final ContainerFactory factory;
    private final ItemStack[] stacks;

    public GenericItemHandler(BlockEntity owner, ContainerFactory factory) {
        this.owner = owner;
        this.factory = factory;
        stacks = new ItemStack[factory.getContainerSize()];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    /** Whether the slot takes this stack from outside (players, automation). */
    public boolean isItemValid(int slot, ItemStack stack) {
        return factory.getSlot(slot).acceptsInsertion();
    }

    /** Called after a slot's content changed. */
    protected void onUpdate(int index, ItemStack stack) {
        owner.setChanged();
    }

    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
    public int getSlotLimit(int slot) { return 64; }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onUpdate(slot, stack);
    }

    @Override public int size() { return stacks.length; }
    @Override public ItemResource getResource(int index) { return ItemResource.of(stacks[index]); }
    @Override public long getAmountAsLong(int index) { return stacks[index].getCount(); }
    @Override public boolean isValid(int index, ItemResource resource) { return isItemValid(index, resource.toStack(1)); }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? getSlotLimit(index) : Math.min(getSlotLimit(index), resource.getMaxStackSize());
    }

    /** Puts what fits of the stack in the slot (unless simulating); returns the rest. Transfers ask it first. */
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack current = stacks[slot];
        if (stack.isEmpty() || !isItemValid(slot, stack) || !current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) return stack;
        int moved = Math.min(stack.getCount(), (int) getCapacityAsLong(slot, ItemResource.of(stack)) - current.getCount());
        if (moved <= 0) return stack;
        if (!simulate) setStackInSlot(slot, stack.copyWithCount(current.getCount() + moved));
        return stack.copyWithCount(stack.getCount() - moved);
    }

    /** Takes up to amount from the slot (unless simulating); returns what was taken. Transfers ask it first. */
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = stacks[slot];
        int moved = Math.min(amount, current.getCount());
        if (moved <= 0) return ItemStack.EMPTY;
        if (!simulate) setStackInSlot(slot, moved == current.getCount() ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - moved));
        return current.copyWithCount(moved);
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = stacks[index];
        int moved = amount - insertItem(index, resource.toStack(amount), true).getCount();
        if (moved <= 0) return 0;
        updateSnapshots(transaction);
        stacks[index] = resource.toStack(current.getCount() + moved);
        return moved;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = stacks[index];
        if (current.isEmpty() || !resource.matches(current)) return 0;
        int moved = extractItem(index, amount, true).getCount();
        if (moved <= 0) return 0;
        updateSnapshots(transaction);
        stacks[index] = moved == current.getCount() ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - moved);
        return moved;
    }

    @Override
    protected ItemStack[] createSnapshot() {
        return Arrays.stream(stacks).map(ItemStack::copy).toArray(ItemStack[]::new);
    }

    @Override
    protected void revertToSnapshot(ItemStack[] snapshot) {
        System.arraycopy(snapshot, 0, stacks, 0, stacks.length);
    }

    @Override
    protected void onRootCommit(ItemStack[] originalState) {
        for (int i = 0; i < stacks.length; i++) {
            if (!ItemStack.matches(originalState[i], stacks[i])) onUpdate(i, stacks[i]);
        }
    }

    /** {Items: [{Slot, id, count, components}, ...]} for the non-empty slots. */
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        RegistryOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].isEmpty()) continue;
            CompoundTag entry = (CompoundTag) ItemStack.CODEC.encodeStart(ops, stacks[i]).getOrThrow();
            entry.putInt("Slot", i);
            list.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Items", list);
        return tag;
    }

    /** Replaces all slots; entries that cannot be read or lie outside the slots are dropped. */
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        RegistryOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);
        Arrays.fill(stacks, ItemStack.EMPTY);
        tag.getListOrEmpty("Items").compoundStream().forEach(entry -> {
            int slot = entry.getIntOr("Slot", -1);
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.CODEC.parse(ops, entry).result().orElse(ItemStack.EMPTY);
        });
    }
}
