/*
 * Reassembles chunked display data from the server, applies it to the display base tile, and asks
 * the server for data still missing. receive accepts a chunk only if the tile's layout version and
 * module index match and the snapshot is newer than what the module already has. It collects
 * chunks per block, layout and index until DisplayDataAssembly reports completion, then decodes
 * them. tick prunes stale assemblies and sends a bounded number of requests. All pending state is
 * dropped whenever the client level changes.
 */
package mcjty.ariente.display.client;

import java.util.HashMap;
import java.util.Map;

import mcjty.ariente.display.DisplayBaseTile;
import mcjty.ariente.display.DisplayDataAssembly;
import mcjty.ariente.display.DisplayDataCodec;
import mcjty.ariente.display.DisplayDataSender;
import mcjty.ariente.display.PacketDisplayData;
import mcjty.ariente.display.PacketRequestDisplayData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public class DisplayDataReceiver {
    /**
     * Cap on total bytes reserved by pending assemblies, 8 MiB; receive also caps them at 128
     * entries.
     */
    private static final int MAX_PENDING_BYTES = 8 * 1024 * 1024;
    private static final Map<Key, DisplayDataAssembly> PENDING = new HashMap<>();
    private static ClientLevel currentLevel;

    private static void checkLevel() {
        ClientLevel level = Minecraft.getInstance().level;
        if (currentLevel != level) {
            PENDING.clear();
            currentLevel = level;
        }
    }

    public static void receive(PacketDisplayData packet) {
        checkLevel();
        // Packets for unloaded chunks, non-display blocks, outdated layouts, out-of-range indexes
        // or snapshots no newer than the received one are ignored.
        if (currentLevel == null || !currentLevel.hasChunkAt(packet.pos())
                || !(currentLevel.getBlockEntity(packet.pos()) instanceof DisplayBaseTile base)
                || base.layoutVersion() != packet.layoutVersion() || packet.index() >= base.modules().size()
                || packet.snapshotVersion() <= base.modules().get(packet.index()).receivedSnapshotVersion()) {
            return;
        }
        Key key = new Key(packet.pos(), packet.layoutVersion(), packet.index());
        DisplayDataAssembly assembly = PENDING.get(key);
        if (assembly == null || packet.snapshotVersion() > assembly.version()) {
            // A new assembly can only start from the chunk at offset 0; a later chunk of an unseen
            // snapshot is dropped.
            if (packet.offset() != 0) {
                return;
            }
            PENDING.remove(key);
            // The older assembly for this key is removed first, so its bytes don't count, e.g. 7
            // MiB pending elsewhere plus a 2 MiB snapshot is refused.
            int allocated = PENDING.values().stream().mapToInt(DisplayDataAssembly::size).sum();
            if (PENDING.size() >= 128 || allocated + packet.totalBytes() > MAX_PENDING_BYTES) {
                return;
            }
            assembly = new DisplayDataAssembly(packet, currentLevel.getGameTime());
            PENDING.put(key, assembly);
        }
        // accept returns the full payload once every chunk has arrived, otherwise null.
        byte[] complete = assembly.accept(packet);
        if (complete != null) {
            PENDING.remove(key);
            try {
                base.applyReadings(packet.layoutVersion(), packet.index(), packet.snapshotVersion(),
                        DisplayDataCodec.decode(complete));
            } catch (RuntimeException ignored) {
                // Display data that cannot be decoded is dropped.
            }
        }
    }

    public static void tick() {
        checkLevel();
        Minecraft mc = Minecraft.getInstance();
        if (currentLevel == null || mc.player == null) {
            return;
        }
        // Drops assemblies that expired, whose chunk unloaded, or whose block is no longer a
        // display base with the same layout version.
        PENDING.entrySet().removeIf(entry -> {
            if (entry.getValue().expired(currentLevel.getGameTime()) || !currentLevel.hasChunkAt(entry.getKey().pos())) {
                return true;
            }
            return !(currentLevel.getBlockEntity(entry.getKey().pos()) instanceof DisplayBaseTile base) || base.layoutVersion() != entry.getKey().layout();
        });
        int requested = 0;
        for (DisplayBaseTile base : DisplayBaseTile.LOADED) {
            if (base.isRemoved() || base.getLevel() != currentLevel) {
                continue;
            }
            // A zero result means nothing to request; any other value is sent to the server as is.
            int missing = base.requestReadings(mc.player);
            if (missing == 0) {
                continue;
            }
            ClientPacketDistributor.sendToServer(new PacketRequestDisplayData(base.getBlockPos(), base.layoutVersion(),
                    missing));
            // At most DisplayDataSender.PACKETS_PER_TICK requests go out per tick; remaining bases
            // are asked on later ticks.
            if (++requested == DisplayDataSender.PACKETS_PER_TICK) {
                break;
            }
        }
    }

    /**
     * Identifies one module slot within one layout version of a display block.
     */
    private record Key(BlockPos pos, long layout, int index) {
    }
}
