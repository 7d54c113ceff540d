/*
 * Defines the purifier tube: a block with a horizontal axis property that lines up with its
 * neighbours when placed and swaps axis on quarter-turn rotations. Its outline shape runs along
 * that axis, and its block entity is a PurifierTubeTile. PurifierStructure only accepts a tube
 * whose axis matches the direction of the line.
 */
package mcjty.ariente.blocks.purifier;

import mcjty.ariente.setup.Registration;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PurifierTubeBlock extends BaseBlock {

    /**
     * Cross-section built from three overlapping boxes that run the full block length along Z;
     * EAST_WEST is the same shape along X.
     */
    private static final VoxelShape NORTH_SOUTH = Shapes.or(
            Block.box(6.0, 3.0, 0.0, 10.0, 13.0, 16.0),
            Block.box(4.0, 4.0, 0.0, 12.0, 12.0, 16.0),
            Block.box(3.0, 6.0, 0.0, 13.0, 10.0, 16.0));
    private static final VoxelShape EAST_WEST = Shapes.or(
            Block.box(0.0, 3.0, 6.0, 16.0, 13.0, 10.0),
            Block.box(0.0, 4.0, 4.0, 16.0, 12.0, 12.0),
            Block.box(0.0, 6.0, 3.0, 16.0, 10.0, 13.0));

    public PurifierTubeBlock(BlockBehaviour.Properties properties) {
        super(new BlockBuilder()
                .properties(properties.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops().sound(SoundType.METAL))
                .properties(properties.strength(3.0f).noOcclusion())
                .tileEntitySupplier(PurifierTubeTile::new));
        // Z is the axis when nothing else decides.
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_AXIS, Direction.Axis.Z));
    }

    @Override
    public RotationType getRotationType() {
        return RotationType.NONE;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(BlockStateProperties.HORIZONTAL_AXIS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // First choice is to line up with the clicked block, if it is a start, a finish, or a tube
        // running toward the new block. E.g. clicking the east face of a start places the tube
        // east of it; looking west finds the start, which gives axis X.
        if (face.getAxis().isHorizontal() && connectsTo(context, face.getOpposite())) {
            return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_AXIS, face.getAxis());
        }
        // Otherwise take the first horizontal neighbour that connects, in the plane's iteration
        // order.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (connectsTo(context, direction)) {
                return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_AXIS, direction.getAxis());
            }
        }
        // With no neighbour to join, follow the player's facing.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_AXIS, context.getHorizontalDirection().getAxis());
    }

    private boolean connectsTo(BlockPlaceContext context, Direction direction) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos().relative(direction));
        // Start and finish blocks connect from any side; a tube connects only if its axis points
        // at the new block.
        return state.is(Registration.PURIFIER_START.get()) ||
                state.is(Registration.PURIFIER_FINISH.get()) ||
                PurifierStructure.isTube(state, direction);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Quarter turns swap X and Z; a half turn leaves the axis unchanged.
        if (rotation == Rotation.CLOCKWISE_90 ||
                rotation == Rotation.COUNTERCLOCKWISE_90) {
            return state.setValue(BlockStateProperties.HORIZONTAL_AXIS,
                    state.getValue(BlockStateProperties.HORIZONTAL_AXIS) == Direction.Axis.X ?
                            Direction.Axis.Z : Direction.Axis.X);
        }
        return state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(BlockStateProperties.HORIZONTAL_AXIS) == Direction.Axis.X ? EAST_WEST : NORTH_SOUTH;
    }
}
