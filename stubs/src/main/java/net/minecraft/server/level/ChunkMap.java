// Stand-in for the server's chunk map: a connected player tracks the chunks within the view distance of
// the chunk it stands in (the chunks it keeps loaded).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;

public class ChunkMap {
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** The players tracking the chunk; with onlyOnEdge, only those for whom it lies on the edge of their view. */
    public List<ServerPlayer> getPlayers(ChunkPos chunk, boolean onlyOnEdge) {
        // The view distance is fixed here; the game's is configurable.
        return level.players().stream().filter(p -> p instanceof ServerPlayer sp && !sp.hasDisconnected()).map(p -> (ServerPlayer) p).filter(p -> {
            int distance = ChunkSource.distance(p, chunk.x(), chunk.z());
            return onlyOnEdge ? distance == ChunkSource.VIEW_DISTANCE : distance <= ChunkSource.VIEW_DISTANCE;
        }).toList();
    }
}
