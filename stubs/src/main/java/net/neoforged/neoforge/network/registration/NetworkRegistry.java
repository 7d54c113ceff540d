// Stand-in for NeoForge's network registry: the registered payloads, and the server's receipt of
// a client's payload, which goes through its codec (encoded, then decoded) to its handler, and the
// payloads the server sends to a connected player's client, which go through their codec to its connection.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toServer) {
    }

    private static final Map<Identifier, Entry> PAYLOADS = new HashMap<>();

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toServer) {
        if (PAYLOADS.putIfAbsent(type.id(), new Entry(codec, handler, toServer)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    /** The server receives a payload the client of player sent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void handleServerbound(ServerPlayer player, CustomPacketPayload payload) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry == null || !entry.toServer()) throw new IllegalStateException("No server-bound payload " + payload.type().id());
        Object received = transfer(entry, payload, player);
        ((IPayloadHandler) entry.handler()).handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The stand-in receives payloads on the server thread, so the work runs now.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }

    /** The server sends a payload to the player's client (nothing goes out without a connection). */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry == null || entry.toServer()) throw new IllegalStateException("No client-bound payload " + payload.type().id());
        if (player.client != null) player.client.handleCustomPayload((CustomPacketPayload) transfer(entry, payload, player));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object transfer(Entry entry, CustomPacketPayload payload, ServerPlayer player) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        ((StreamCodec) entry.codec()).encode(buf, payload);
        Object received = ((StreamCodec) entry.codec()).decode(buf);
        buf.release();
        return received;
    }
}
