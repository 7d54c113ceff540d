// Stand-in for the game's chunk source: the chunks within the view distance of a player in the level are loaded.
package net.minecraft.world.level.chunk;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ChunkSource {
    public static final int VIEW_DISTANCE = 10;
    private final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** How many chunks chunk x z lies from the one the entity stands in (the larger of both axes). */
    public static int distance(Entity entity, int x, int z) {
        return Math.max(Math.abs((entity.getBlockX() >> 4) - x), Math.abs((entity.getBlockZ() >> 4) - z));
    }

    public boolean hasChunk(int x, int z) {
        return level.players().stream().anyMatch(p -> distance(p, x, z) <= VIEW_DISTANCE);
    }

    /** The chunk if loaded, else null (nothing is loaded by asking). */
    public LevelChunk getChunkNow(int x, int z) {
        // Builds a new chunk object on every call, where the game returns its cached chunk.
        return hasChunk(x, z) ? new LevelChunk(level, x, z) : null;
    }
}
