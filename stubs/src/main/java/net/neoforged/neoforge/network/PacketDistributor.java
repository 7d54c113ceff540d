// Stand-in for NeoForge's sending of payloads from the server: to a player's client, if connected.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.client != null) player.client.handleCustomPayload(payload);
    }
}
