// Stand-in for the mod's client class DisplayModuleDrag until issue 8 brings the real one into the build: the
// server-side PacketDisplayGestureResult names it; nothing calls it while no client handler is registered. It lies
// outside its package folder so that the pom's exclude of the real file does not drop it too.
// Delete it when issue 8 lifts that exclude.
package mcjty.ariente.display.client;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public class DisplayModuleDrag {
    public static void complete(UUID ticket, BlockPos target, int x, int y) {
        throw new UnsupportedOperationException("client display drags arrive with issue 8");
    }
}
