// Stand-in for the game's chunk source: the chunks within the view distance of a player in the level are loaded.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    public static final int VIEW_DISTANCE = 10;
    private final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** The chunk if loaded, else null (nothing is loaded by asking). */
    public LevelChunk getChunkNow(int x, int z) {
        boolean loaded = level.players().stream().anyMatch(p -> Math.abs((p.blockPosition().getX() >> 4) - x) <= VIEW_DISTANCE
                && Math.abs((p.blockPosition().getZ() >> 4) - z) <= VIEW_DISTANCE);
        return loaded ? new LevelChunk(level, x, z) : null;
    }
}
