// Stand-in for NeoForge's network registry: the registered payloads, and the receipt of a payload (by the
// server from a client, or by a client from the server), which goes through its codec (encoded, then decoded) to its handler.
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
    public static void handleServerbound(ServerPlayer player, CustomPacketPayload payload) {
        handle(player, payload, true);
    }

    /** A client receives a payload the server sent; player is the client's own player. */
    public static void handleClientbound(Player player, CustomPacketPayload payload) {
        handle(player, payload, false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void handle(Player player, CustomPacketPayload payload, boolean toServer) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry == null || entry.toServer() != toServer) throw new IllegalStateException("No " + (toServer ? "server" : "client") + "-bound payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        ((StreamCodec) entry.codec()).encode(buf, payload);
        Object received = ((StreamCodec) entry.codec()).decode(buf);
        buf.release();
        ((IPayloadHandler) entry.handler()).handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The stand-in receives payloads on the receiving side's main thread, so the work runs now.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
