// Stand-in for the game's bars and panes: a thin post with an arm to each side it connects to
// (other panes and sturdy faces), connected on placement and when a neighbour changes.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Rotating a pane leaves its arms in place here, unlike the game's bars, which turn them with the
 * rotation.
 */
public class IronBarsBlock extends Block {
    private static final BooleanProperty NORTH = BooleanProperty.create("north");
    private static final BooleanProperty EAST = BooleanProperty.create("east");
    private static final BooleanProperty SOUTH = BooleanProperty.create("south");
    private static final BooleanProperty WEST = BooleanProperty.create("west");

    public IronBarsBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, BlockStateProperties.WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Fluids at the spot are not checked: a pane is never placed waterlogged.
        return defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false)
                .setValue(NORTH, attachsTo(level, pos, Direction.NORTH)).setValue(EAST, attachsTo(level, pos, Direction.EAST))
                .setValue(SOUTH, attachsTo(level, pos, Direction.SOUTH)).setValue(WEST, attachsTo(level, pos, Direction.WEST));
    }

    // The arm towards a changed side neighbour follows it.
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                     BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // A waterlogged pane schedules no fluid tick here, unlike the game's, which does so before
        // joining its arms.
        if (!direction.getAxis().isHorizontal()) return state;
        return state.setValue(switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            default -> WEST;
        }, attachsTo(level, pos, direction));
    }

    private static boolean attachsTo(BlockGetter level, BlockPos pos, Direction side) {
        BlockPos other = pos.relative(side);
        BlockState state = level.getBlockState(other);
        // Only panes and sturdy faces join here; the game also joins walls and refuses some
        // blocks, leaves among them, even when sturdy.
        return state.getBlock() instanceof IronBarsBlock || state.isFaceSturdy(level, other, side.getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = box(7, 0, 7, 9, 16, 9);
        if (state.getValue(NORTH)) shape = Shapes.or(shape, box(7, 0, 0, 9, 16, 7));
        if (state.getValue(SOUTH)) shape = Shapes.or(shape, box(7, 0, 9, 9, 16, 16));
        if (state.getValue(WEST)) shape = Shapes.or(shape, box(0, 0, 7, 7, 16, 9));
        if (state.getValue(EAST)) shape = Shapes.or(shape, box(9, 0, 7, 16, 16, 9));
        return shape;
    }
}
