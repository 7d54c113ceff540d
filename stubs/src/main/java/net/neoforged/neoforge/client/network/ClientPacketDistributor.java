// Stand-in for NeoForge's client payload sender: in single player the integrated server's player receives it.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        for (ServerPlayer player : mc.getSingleplayerServer().getPlayers()) {
            if (player.getId() == mc.player.getId()) NetworkRegistry.handleServerbound(player, payload);
        }
    }
}
