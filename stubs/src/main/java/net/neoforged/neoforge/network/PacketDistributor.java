// Stand-in for NeoForge's payload sending from the server.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        NetworkRegistry.sendToClient(player, payload);
        for (CustomPacketPayload p : more) NetworkRegistry.sendToClient(player, p);
    }
}
