// Stand-in for McJtyLib's ticking block entity: ticked by its BaseBlock, given the block's right
// clicks, placement and replacement, and marked dirty with or without a block update for clients.
package mcjty.lib.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TickingTileEntity extends BlockEntity {
    public TickingTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void tickServer() {
    }

    public void tickClient() {
    }

    /** On the server, before the block's state is replaced (by another block, or another state of this one). */
    public void onReplaced(net.minecraft.world.level.Level level, BlockPos pos, BlockState state, BlockState newState) {
    }

    public InteractionResult onBlockActivated(BlockState state, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** After the block was placed by placer from stack. */
    public void onBlockPlacedBy(net.minecraft.world.level.Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.LivingEntity placer,
                                net.minecraft.world.item.ItemStack stack) {
    }

    /** Marks the entity for saving and sends a block update, which carries its client data. */
    public void markDirtyClient() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /** Marks the entity for saving only. */
    public void markDirtyQuick() {
        setChanged();
    }

    /** The update tag (with the chunk, and with each block update) carries the client data. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        saveClientDataToNBT(tag, provider);
        return tag;
    }

    @Override
    public void handleUpdateTag(net.minecraft.world.level.storage.ValueInput input) {
        onDataPacket(input);
    }

    @Override
    public void onDataPacket(net.minecraft.world.level.storage.ValueInput input) {
        loadClientDataFromNBT(input.read(com.mojang.serialization.MapCodec.assumeMapUnsafe(CompoundTag.CODEC)).orElseGet(CompoundTag::new), input.lookup());
    }

    /** The part of the entity's data the client needs, written into and read from the update tag. */
    public void saveClientDataToNBT(CompoundTag tag, HolderLookup.Provider provider) {
    }

    public void loadClientDataFromNBT(CompoundTag tag, HolderLookup.Provider provider) {
    }
}
