// Stand-in for the game's block entity: position, state, level and the dirty flag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }
    /** NeoForge: called once the entity is in its level. */
    public void onLoad() { }
    /**
     * Only sets a flag here; the game also marks the chunk for saving and updates neighbours.
     */
    public void setChanged() { changed = true; }

    private net.minecraft.nbt.CompoundTag persistentData;

    /** NeoForge's data other mods keep on the entity. */
    public net.minecraft.nbt.CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new net.minecraft.nbt.CompoundTag();
        return persistentData;
    }

    /** What the client gets of the entity with its chunk (handleUpdateTag there); nothing by default. */
    public net.minecraft.nbt.CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider provider) {
        return new net.minecraft.nbt.CompoundTag();
    }

    /** On the client: the update tag that came with the chunk. */
    public void handleUpdateTag(net.minecraft.world.level.storage.ValueInput input) {
        loadAdditional(input);
    }

    /** On the client: the update tag of a block update packet (sendBlockUpdated on the server). */
    public void onDataPacket(net.minecraft.world.level.storage.ValueInput input) {
        loadAdditional(input);
    }

    protected void saveAdditional(net.minecraft.world.level.storage.ValueOutput output) {
    }

    protected void loadAdditional(net.minecraft.world.level.storage.ValueInput input) {
    }

    /** The entity's saved tag, as the game writes it to disk (without id and position). */
    public net.minecraft.nbt.CompoundTag saveWithoutMetadata(net.minecraft.core.HolderLookup.Provider provider) {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        saveAdditional(new net.minecraft.world.level.storage.ValueOutput(tag, provider));
        return tag;
    }

    /** The game's copy of an item's components into the entity it placed. */
    public void applyComponentsFromItemStack(net.minecraft.world.item.ItemStack stack) {
        applyImplicitComponents(stack);
    }

    protected void applyImplicitComponents(net.minecraft.core.component.DataComponentGetter components) {
    }

    protected void collectImplicitComponents(net.minecraft.core.component.DataComponentMap.Builder builder) {
    }

    public net.minecraft.core.component.DataComponentMap collectComponents() {
        net.minecraft.core.component.DataComponentMap.Builder builder = net.minecraft.core.component.DataComponentMap.builder();
        collectImplicitComponents(builder);
        return builder.build();
    }
}
