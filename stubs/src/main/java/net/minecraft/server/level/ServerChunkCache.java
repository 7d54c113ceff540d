// Stand-in for the server level's chunk source: here only its chunk map (who tracks which chunk).
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level) {
        chunkMap = new ChunkMap(level);
    }
}
