/*
 * Streams display module snapshots from the server to each player as fragmented packets, with a
 * queue per player. Server-side changes arrive through broadcast and client requests through
 * request; both end in enqueue, which merges or drops transfers under count and byte limits. The
 * server tick then sends a few fragments per player, rotating between transfers, and records
 * completed deliveries so an unchanged snapshot is not broadcast again. Queues are bound to the
 * player's level and are dropped on level change, logout or server stop.
 */
package mcjty.ariente.display;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "ariente")
public class DisplayDataSender {

    public static final int PACKETS_PER_TICK = 4;

    /**
     * Caps, for each player, the number of pending transfers, the number of remembered request
     * cooldowns and the number of delivery records.
     */
    private static final int MAX_PENDING = 128;
    /**
     * Upper bound on the sum of Pending.size() over one player's queue.
     */
    private static final int MAX_QUEUED_BYTES = 8 * 1024 * 1024;
    private static final Map<ServerPlayer, PlayerQueue> QUEUES = new HashMap<>();

    public static void broadcast(DisplayBaseTile base, int index) {
        ServerLevel level = (ServerLevel) base.getLevel();
        // Only players the chunk map lists for the display's chunk get the update; enqueue still
        // filters them by the module's observation distance.
        for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayers(ChunkPos.containing(base.getBlockPos()), false)) {
            enqueue(player, base, index, false);
        }
    }

    public static void request(ServerPlayer player, PacketRequestDisplayData request) {
        ServerLevel level = player.level();
        // A request is ignored unless the player is within 64 blocks of the position, the chunk is
        // loaded, a display sits there with the same layout version the client saw, and the player
        // is listed for that chunk.
        if (player.distanceToSqr(Vec3.atCenterOf(request.pos())) > 64 * 64 || !level.hasChunkAt(request.pos())
                || !(level.getBlockEntity(request.pos()) instanceof DisplayBaseTile base)
                || base.layoutVersion() != request.layoutVersion()
                || !level.getChunkSource().chunkMap.getPlayers(ChunkPos.containing(request.pos()), false).contains(player)) {
            return;
        }
        PlayerQueue queue = queue(player);
        long tick = level.getGameTime();
        // The per-tick counter starts again whenever game time moves on.
        if (queue.requestTick != tick) { queue.requestTick = tick; queue.requestsThisTick = 0; }
        // Besides the limit of four accepted requests per tick, the stored value is the first tick
        // a position may be asked for again; an unknown position gets Long.MIN_VALUE and always
        // passes, while one asked for at tick 100 is refused until tick 140.
        if (queue.requestsThisTick >= PACKETS_PER_TICK || tick < queue.requests.getOrDefault(request.pos(), Long.MIN_VALUE)) {
            return;
        }
        queue.requestsThisTick++;
        // Each position may be requested again only after 40 ticks.
        // Removed first, so a refreshed position moves to the end of the insertion order.
        queue.requests.remove(request.pos());
        queue.requests.put(request.pos(), tick + REQUEST_COOLDOWN);
        // Only the oldest position is forgotten, which also clears its cooldown.
        if (queue.requests.size() > MAX_PENDING) {
            queue.requests.remove(queue.requests.keySet().iterator().next());
        }

        for (int index = 0; index < base.modules().size(); index++) {
            // Bit i of the mask selects module i: a mask of 5 (binary 101) asks for modules 0 and
            // 2.
            if ((request.modules() & (1 << index)) != 0) {
                InstalledModule module = base.modules().get(index);
                if (observed(player, base, module)) {
                    if (module.snapshot().isEmpty()) {
                        // An empty snapshot is refreshed from the level before it is encoded.
                        module.refresh(level);
                    }
                    // Passing requested as true skips the delivered-version check, so a client can
                    // receive a snapshot it was already sent.
                    enqueue(player, base, index, true);
                }
            }
        }
    }

    private static final int REQUEST_COOLDOWN = 40;

    /**
     * A queue built for another level is replaced, which also discards its pending transfers and
     * delivery records.
     */
    private static PlayerQueue queue(ServerPlayer player) {
        PlayerQueue queue = QUEUES.get(player);
        if (queue == null || queue.level != player.level()) {
            queue = new PlayerQueue(player.level());
            QUEUES.put(player, queue);
        }
        return queue;
    }

    private static boolean observed(ServerPlayer player, DisplayBaseTile base, InstalledModule module) {
        int distance = module.type().observationDistance();
        // Compares squared distances: an observation distance of 16 allows a squared distance up
        // to 256 from the block centre.
        return player.distanceToSqr(Vec3.atCenterOf(base.getBlockPos())) <= distance * distance;
    }

    private static void enqueue(ServerPlayer player, DisplayBaseTile base, int index, boolean requested) {
        InstalledModule module = base.modules().get(index);
        if (!observed(player, base, module)) {
            return;
        }

        PlayerQueue queue = queue(player);
        Key key = new Key(base.getBlockPos(), index);
        Sent delivered = queue.delivered.get(key);
        // Broadcasts skip a module whose current layout and version this player has already fully
        // received.
        if (!requested && delivered != null && delivered.layout() == base.layoutVersion()
                && delivered.version() == module.snapshotVersion()) {
            return;
        }
        Pending previous = queue.pending.get(key);
        // Nothing is done when the queue already ends with this exact version, either as the
        // current transfer or as its follow-up.
        if (previous != null && previous.layout == base.layoutVersion()
                && previous.latestVersion() == module.snapshotVersion()) {
            return;
        }
        byte[] bytes = module.encodedSnapshot();
        // A transfer that has already started is finished first; the new snapshot follows it
        boolean inProgress = previous != null && previous.layout == base.layoutVersion()
                && previous.offset > 0;
        int retained = inProgress ? previous.bytes.length : 0;
        int replacing = previous == null ? 0 : previous.size();
        // The total is adjusted by removing what the old entry held and adding what will stay:
        // with 100 bytes queued, an in-progress entry of 50 bytes plus a 30-byte follow-up, and a
        // new 40-byte snapshot, the check sees 100 - 80 + 50 + 40 = 110. A new key is refused once
        // 128 are pending; refused snapshots are dropped without notice.
        if ((queue.pending.size() >= MAX_PENDING && previous == null)
                || queue.queuedBytes - replacing + retained + bytes.length > MAX_QUEUED_BYTES) {
            return;
        }
        queue.queuedBytes += retained + bytes.length - replacing;
        if (inProgress) {
            // Any earlier follow-up is overwritten, so only the newest snapshot waits behind the
            // running transfer.
            previous.nextBytes = bytes;
            previous.nextVersion = module.snapshotVersion();
        } else {
            // A transfer that has not started, or whose layout changed, starts over from offset
            // zero; putting onto an existing key keeps its place in the order, while a new key
            // goes to the end.
            queue.pending.put(key, new Pending(base, index, bytes, module.snapshotVersion()));
        }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Queues of disconnected players and of players who changed level are thrown away before
        // sending.
        QUEUES.entrySet().removeIf(entry -> entry.getKey().hasDisconnected()
                || entry.getKey().level() != entry.getValue().level);
        QUEUES.forEach((player, queue) -> {
            for (int sent = 0; sent < PACKETS_PER_TICK && !queue.pending.isEmpty(); sent++) {
                // The first transfer is taken off the front and, if unfinished, put back at the
                // end below, so several transfers take turns one fragment each.
                Key key = queue.pending.keySet().iterator().next();
                Pending pending = queue.pending.remove(key);
                // Bytes are subtracted on removal and added back on requeue, keeping queuedBytes
                // equal to what is still queued.
                queue.queuedBytes -= pending.size();
                // A transfer whose tile is gone, whose layout changed, whose module index no
                // longer exists or whose viewer has moved out of range is dropped; its bytes have
                // already been subtracted.
                if (pending.base.isRemoved() || pending.base.layoutVersion() != pending.layout
                        || pending.base.getLevel() != player.level() || pending.index >= pending.base.modules().size()
                        || !observed(player, pending.base, pending.base.modules().get(pending.index))) {
                    continue;
                }

                // With a 70000-byte snapshot, the fragments end at 32768, 65536 and 70000.
                int end = Math.min(pending.bytes.length, pending.offset + DisplayDataCodec.FRAGMENT_BYTES);
                // Each fragment carries the total length and its offset, which DisplayDataAssembly
                // uses to place it and to reject gaps.
                PacketDistributor.sendToPlayer(player, new PacketDisplayData(key.pos(), pending.layout,
                        pending.index, pending.version, pending.bytes.length, pending.offset,
                        Arrays.copyOfRange(pending.bytes, pending.offset, end)));
                pending.offset = end;
                if (end == pending.bytes.length) {
                    // Delivery is recorded when the last fragment leaves; older records are
                    // evicted beyond 128 keys (a redelivered key moves to the end first).
                    queue.delivered.remove(key);
                    queue.delivered.put(key, new Sent(pending.layout, pending.version));
                    if (queue.delivered.size() > MAX_PENDING) {
                        queue.delivered.remove(queue.delivered.keySet().iterator().next());
                    }
                }
                if (end == pending.bytes.length && pending.nextBytes != null) {
                    // Once the current snapshot is fully sent, the waiting follow-up becomes the
                    // current one and starts from offset zero.
                    pending.bytes = pending.nextBytes;
                    pending.version = pending.nextVersion;
                    pending.nextBytes = null;
                    pending.offset = 0;
                }
                // Only an unfinished transfer is put back, at the end of the order.
                if (pending.offset < pending.bytes.length) {
                    queue.pending.put(key, pending);
                    queue.queuedBytes += pending.size();
                }
            }
        });
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        QUEUES.remove(event.getEntity());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        QUEUES.clear();
    }

    /**
     * Identifies one module slot as the display position plus the module's index in that display.
     */
    private record Key(BlockPos pos, int index) { }
    /**
     * Layout and snapshot version of the last snapshot fully sent for a key.
     */
    private record Sent(long layout, int version) { }

    /**
     * Per-player state; queuedBytes is kept as the sum of size() over pending, and requestTick
     * with requestsThisTick limits how many requests are accepted each tick.
     */
    private static class PlayerQueue {
        private final ServerLevel level;
        private final LinkedHashMap<Key, Pending> pending = new LinkedHashMap<>();
        private final LinkedHashMap<BlockPos, Long> requests = new LinkedHashMap<>();
        private final LinkedHashMap<Key, Sent> delivered = new LinkedHashMap<>();
        private int queuedBytes;
        private long requestTick = -1;
        private int requestsThisTick;

        private PlayerQueue(ServerLevel level) { this.level = level; }
    }

    /**
     * One transfer: offset is the next byte to send from bytes, and nextBytes with nextVersion
     * hold the snapshot to send once bytes is done. The layout is fixed when the transfer is
     * created.
     */
    private static class Pending {
        private final DisplayBaseTile base;
        private final int index;
        private final long layout;
        private byte[] bytes;
        private int version;
        private int offset;
        private byte[] nextBytes;
        private int nextVersion;

        private Pending(DisplayBaseTile base, int index, byte[] bytes, int version) {
            this.base = base;
            this.index = index;
            this.layout = base.layoutVersion();
            this.bytes = bytes;
            this.version = version;
        }

        private int latestVersion() { return nextBytes == null ? version : nextVersion; }
        /**
         * Counts the follow-up too, because it is part of what the queue holds.
         */
        private int size() { return bytes.length + (nextBytes == null ? 0 : nextBytes.length); }
    }
}
