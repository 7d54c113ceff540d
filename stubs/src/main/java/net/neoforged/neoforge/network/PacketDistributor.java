// Stand-in for NeoForge's payload sending from the server: each payload goes to the clients that should get it,
// through their connection (single player: the integrated client).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        NetworkRegistry.sendToClient(player, payload);
        for (CustomPacketPayload p : more) NetworkRegistry.sendToClient(player, p);
    }

    /** To the clients that have the entity (its own client, if it is a player, has itself). */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
        if (!(entity.level() instanceof ServerLevel level)) throw new IllegalStateException("Sent from a client level");
        for (ServerPlayer player : level.getServer().getPlayers()) {
            if (player.client != null && player.client.tracks(entity)) sendToPlayer(player, payload, more);
        }
    }
}
