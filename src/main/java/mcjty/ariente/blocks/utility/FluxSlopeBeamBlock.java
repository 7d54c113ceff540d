/*
 * A beam block shaped as a 16-step staircase that faces the horizontal direction the placing
 * player looks in. The constructor builds the north-facing shape once and derives the other three
 * by quarter-turn rotations into slopes. getShape then indexes slopes by the block's facing.
 */
package mcjty.ariente.blocks.utility;

import mcjty.lib.builder.BlockBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FluxSlopeBeamBlock extends BaseBeamBlock {

    private final VoxelShape[] slopes = new VoxelShape[4];

    public FluxSlopeBeamBlock(BlockBehaviour.Properties props) {
        super(new BlockBuilder()
                .properties(props.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops().sound(SoundType.METAL)), false);

        // Build the north-facing staircase shape, then rotate it a quarter turn for each following direction
        VoxelShape shape = Shapes.empty();
        for (int i = 0 ; i < 16 ; i++) {
            // Step i is a slab 6 pixels wide and one deep at z=i, spanning y from 15-i to 19-i.
            // Each step drops one pixel as z grows, and the first step reaches 3 pixels above the
            // block.
            shape = Shapes.or(shape, Block.box(5, 15-i, i, 11, 19-i, i+1));
        }
        for (int i = 0 ; i < slopes.length ; i++) {
            slopes[i] = shape;
            VoxelShape[] s = new VoxelShape[] { Shapes.empty() };
            shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
                // This maps (x, z) to (1-z, x), a quarter turn about the vertical axis. Using 1-z2
                // as the new minimum and 1-z1 as the maximum keeps each box's corners ordered.
                s[0] = Shapes.or(s[0], Shapes.box(1-z2, y1, x1, 1-z1, y2, x2));
            });
            shape = s[0];
        }
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection());
    }


    @Override
    public VoxelShape getShape(BlockState state, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        return slopes[switch (state.getValue(BlockStateProperties.HORIZONTAL_FACING)) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> throw new IllegalArgumentException("Flux slopes must face horizontally");
        }];
    }
}
