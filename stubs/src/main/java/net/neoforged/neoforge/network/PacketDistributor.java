// Stand-in for NeoForge's server payload sender: each payload goes to the clients that should get it, through
// their connection (single player: the integrated client).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** To the clients that have the entity (its own client, if it is a player, has itself). */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (!(entity.level() instanceof ServerLevel level)) throw new IllegalStateException("Sent from a client level");
        for (ServerPlayer player : level.getServer().getPlayers()) {
            if (player.client == null || !player.client.tracks(entity)) continue;
            player.client.handleCustomPayload(payload);
            for (CustomPacketPayload more : payloads) player.client.handleCustomPayload(more);
        }
    }
}
