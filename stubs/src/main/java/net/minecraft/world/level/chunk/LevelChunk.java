// Stand-in for the game's chunk: a 16x16 column of its level, read through the level's own maps.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    private boolean holds(BlockPos pos) { return pos.getX() >> 4 == x && pos.getZ() >> 4 == z; }

    public BlockState getBlockState(BlockPos pos) {
        // Throws for a position outside this chunk, where the game's chunk masks the coordinates
        // to its own column instead.
        if (!holds(pos)) throw new IllegalArgumentException(pos + " is not in chunk " + x + "," + z);
        return level.getBlockState(pos);
    }

    public net.minecraft.world.level.ChunkPos getPos() { return new net.minecraft.world.level.ChunkPos(x, z); }

    /** The block entities of the chunk by position. */
    public java.util.Map<BlockPos, BlockEntity> getBlockEntities() {
        java.util.Map<BlockPos, BlockEntity> found = new java.util.LinkedHashMap<>();
        level.getBlockEntities().forEach((pos, entity) -> { if (holds(pos)) found.put(pos, entity); });
        return found;
    }

    public java.util.Set<BlockPos> getBlockEntitiesPos() { return getBlockEntities().keySet(); }

    /** The block entity already there (CHECK creates none). */
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType type) {
        return holds(pos) ? level.getBlockEntity(pos) : null;
    }

    public enum EntityCreationType { CHECK }
}
