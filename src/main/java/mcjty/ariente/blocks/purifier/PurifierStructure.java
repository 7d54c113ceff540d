/*
 * Finds a straight purifier line: a start block, then a run of tubes along one horizontal
 * direction, then a finish block holding a PurifierTile. find first requires the start to touch
 * exactly one aligned tube. It then walks outward in each horizontal direction, collecting tubes
 * until the first block that is not an accepted tube; that block must be a finish with its own
 * single connection. A neighbour in an unloaded chunk makes the check fail, so a partly loaded
 * line counts as absent.
 */
package mcjty.ariente.blocks.purifier;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import mcjty.ariente.config.PowerConfiguration;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public record PurifierStructure(Direction direction, List<BlockPos> tubes, PurifierTile finish) {

    /**
     * Counts horizontal neighbours that are tubes lying along the axis pointing at them; a tube
     * alongside but running crosswise is not counted. Exactly one is required, so a branch or a
     * second line touching the block rejects it.
     */
    private static boolean hasSingleConnection(Level world, BlockPos pos) {
        int connections = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = pos.relative(direction);
            if (!world.hasChunkAt(candidate)) {
                return false;
            }
            if (isTube(world.getBlockState(candidate), direction)) {
                connections++;
            }
        }
        return connections == 1;
    }

    public static boolean isTube(BlockState state, Direction direction) {
        return state.is(Registration.PURIFIER_TUBE.get()) &&
                state.getValue(BlockStateProperties.HORIZONTAL_AXIS) == direction.getAxis();
    }

    @Nullable
    public static PurifierStructure find(Level world, BlockPos start) {
        if (!hasSingleConnection(world, start)) {
            return null;
        }
        for (Direction fanOut : Direction.Plane.HORIZONTAL) {
            List<BlockPos> tubes = new ArrayList<>();
            // Scans one step past the limit so that a finish right after a full run of tubes is
            // still reached. E.g. with a limit of 4, tubes at 1 to 4 and a finish at 5 succeed,
            // while a fifth tube at 5 fails the size check, is not a finish, and ends the scan.
            for (int distance = 1; distance <= PowerConfiguration.PURIFIER_MAX_TUBES.get() + 1; distance++) {
                BlockPos candidate = start.relative(fanOut, distance);
                if (!world.hasChunkAt(candidate)) {
                    break;
                }
                BlockState state = world.getBlockState(candidate);
                if (isTube(state, fanOut) && tubes.size() < PowerConfiguration.PURIFIER_MAX_TUBES.get()) {
                    tubes.add(candidate);
                } else {
                    if (!tubes.isEmpty() && state.is(Registration.PURIFIER_FINISH.get()) &&
                            hasSingleConnection(world, candidate) &&
                            world.getBlockEntity(candidate) instanceof PurifierTile finishTile) {
                        return new PurifierStructure(fanOut, List.copyOf(tubes), finishTile);
                    }
                    break;
                }
            }
        }
        return null;
    }
}
