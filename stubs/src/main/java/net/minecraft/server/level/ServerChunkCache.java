// Stand-in for the server level's chunk source: its loaded chunks, and its chunk map (who tracks which chunk).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level) {
        super(level);
        chunkMap = new ChunkMap(level);
    }
}
