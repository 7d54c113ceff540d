// Stand-in for McJtyLib's base block: built from a BlockBuilder; its rotation type adds a facing
// property, set on placement so the front faces the player; it makes the builder's block entity,
// ticks it (tickServer/tickClient) and hands it right clicks (onBlockActivated), its placement
// (onBlockPlacedBy) and state replacements (onReplaced); the probe gets its lines from the builder's driver.
package mcjty.lib.blocks;

import java.util.function.BiFunction;

import mcjty.lib.builder.BlockBuilder;
import mcjty.lib.compat.theoneprobe.TOPDriver;
import mcjty.lib.tileentity.TickingTileEntity;
import mcjty.theoneprobe.api.IProbeBlock;
import mcjty.theoneprobe.api.IProbeHitData;
import mcjty.theoneprobe.api.IProbeInfo;
import mcjty.theoneprobe.api.ProbeMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class BaseBlock extends Block implements EntityBlock, IProbeBlock {
    private final BiFunction<BlockPos, BlockState, BlockEntity> tileEntitySupplier;
    private final TOPDriver topDriver;

    public BaseBlock(BlockBuilder builder) {
        super(builder.getProperties());
        // Only the properties, block entity factory and probe driver are taken from the builder,
        // not its tooltip lines, so this stub's block shows no tooltip, unlike McJtyLib, whose
        // base block builds its tooltip from those lines.
        tileEntitySupplier = builder.getTileEntitySupplier();
        topDriver = builder.getTopDriver();
    }

    @Override
    public void addProbeInfo(ProbeMode mode, IProbeInfo probeInfo, Player player, Level level, BlockState state, IProbeHitData data) {
        if (topDriver != null) topDriver.addProbeInfo(mode, probeInfo, player, level, state, data);
    }

    public RotationType getRotationType() {
        return RotationType.ROTATION;
    }

    /** The block's state properties; by default the one of its rotation type. */
    protected Property<?>[] getProperties() {
        return getRotationType().properties;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(getProperties());
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return switch (getRotationType()) {
            case ROTATION -> defaultBlockState().setValue(BlockStateProperties.FACING, context.getNearestLookingDirection().getOpposite());
            case HORIZROTATION -> defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
            case NONE -> defaultBlockState();
        };
    }

    public Direction getFrontDirection(BlockState state) {
        return switch (getRotationType()) {
            case ROTATION -> state.getValue(BlockStateProperties.FACING);
            case HORIZROTATION -> state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            case NONE -> Direction.NORTH;
        };
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return tileEntitySupplier == null ? null : tileEntitySupplier.apply(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (tileEntitySupplier == null) return null;
        if (level.isClientSide()) return (l, pos, s, te) -> { if (te instanceof TickingTileEntity t) t.tickClient(); };
        return (l, pos, s, te) -> { if (te instanceof TickingTileEntity t) t.tickServer(); };
    }

    @Override
    public void replacing(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (level.getBlockEntity(pos) instanceof TickingTileEntity te) te.onReplaced(level, pos, state, newState);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return stack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : activate(state, level, pos, player, hand, hit);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return activate(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.LivingEntity placer, ItemStack stack) {
        if (level.getBlockEntity(pos) instanceof TickingTileEntity te) te.onBlockPlacedBy(level, pos, state, placer, stack);
    }

    private static InteractionResult activate(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return level.getBlockEntity(pos) instanceof TickingTileEntity te ? te.onBlockActivated(state, player, hand, hit) : InteractionResult.PASS;
    }
}
