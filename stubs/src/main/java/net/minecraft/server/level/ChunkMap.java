// Stand-in for the server's chunk map: every chunk is loaded, and a player tracks the chunks within
// the server's view distance (10 chunks) of the chunk it stands in.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    public static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** The players tracking the chunk; with onlyOnEdge, only those for whom it lies on the edge of their view. */
    public List<ServerPlayer> getPlayers(ChunkPos chunk, boolean onlyOnEdge) {
        return level.players().stream().filter(p -> p instanceof ServerPlayer sp && !sp.hasDisconnected()).map(p -> (ServerPlayer) p).filter(p -> {
            ChunkPos at = ChunkPos.containing(p.blockPosition());
            int distance = Math.max(Math.abs(at.x() - chunk.x()), Math.abs(at.z() - chunk.z()));
            return onlyOnEdge ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE;
        }).toList();
    }
}
