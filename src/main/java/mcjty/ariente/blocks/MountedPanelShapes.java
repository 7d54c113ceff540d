package mcjty.ariente.blocks;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One precomputed shape per facing. Sizes are in pixels on the 0 to 16 block grid.
 */
public class MountedPanelShapes {

    private final Map<Direction, VoxelShape> shapes;

    /**
     * Create shapes for a mounted panel, or for a mount that has a panel attached to it.
     * @param border the distance in pixels from the edge of the block face to the visible edge of the panel
     * @param depth  the distance in pixels from the back of the block to the panel surface
     */
    public MountedPanelShapes(double border, double depth) {
        // Example: with border 2 and depth 3, NORTH gives x and y 2 to 14 and z 13 to 16, a slab
        // against the south face.
        double opp = 16 - border;
        shapes = Map.of(
                Direction.NORTH, Block.box(border, border, 16 - depth, opp, opp, 16),
                Direction.SOUTH, Block.box(border, border, 0, opp, opp, depth),
                Direction.WEST, Block.box(16 - depth, border, border, 16, opp, opp),
                Direction.EAST, Block.box(0, border, border, depth, opp, opp),
                Direction.DOWN, Block.box(border, 16 - depth, border, opp, 16, opp),
                Direction.UP, Block.box(border, 0, border, opp, depth, opp));
    }

    public VoxelShape get(Direction facing) {
        return shapes.get(facing);
    }
}
