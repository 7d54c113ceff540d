// Stand-in for the game's read view of a level.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean hasChunkAt(net.minecraft.core.BlockPos pos);
}
