// Stand-in for NeoForge's network registry: the registered payloads, and the server's receipt of
// a client's payload, which goes through its codec (encoded, then decoded) to its handler, and the
// payloads the server sends to a connected player's client, which go through their codec to its connection
// (and to their client handler, if one was registered with the payload).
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

    /** The server receives a payload the client of player sent; the stand-in receives it on the server thread, so the work runs now. */
    public static void handleServerbound(ServerPlayer player, CustomPacketPayload payload) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry == null || !entry.toServer()) throw new IllegalStateException("No server-bound payload " + payload.type().id());
        handle(entry, transfer(entry, payload, player), player, Runnable::run);
    }

    /** The server sends a payload to the player's client (nothing goes out without a connection). */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry == null || entry.toServer()) throw new IllegalStateException("No client-bound payload " + payload.type().id());
        if (player.client != null) player.client.handleCustomPayload((CustomPacketPayload) transfer(entry, payload, player));
    }

    /** The client (whose player is given) got a payload: its handler, if registered, runs; its work on the client thread's next turn. */
    public static void handleClientbound(Player player, CustomPacketPayload payload) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry.handler() != null) handle(entry, payload, player, net.minecraft.client.Minecraft.getInstance()::execute);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void handle(Entry entry, Object received, Player player, java.util.function.Consumer<Runnable> thread) {
        ((IPayloadHandler) entry.handler()).handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                thread.accept(task);
                return CompletableFuture.completedFuture(null);
            }
        });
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
