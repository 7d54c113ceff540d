// Stand-in for the game's server-side player.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** The player's client while connected (single player: the integrated client). */
    public net.minecraft.client.multiplayer.ClientPacketListener client;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel level() { return (ServerLevel) super.level(); }
    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; client = null; }

    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        // Permission level is fixed at 2, where the game takes the player's own permission level
        // from the server.
        return new net.minecraft.commands.CommandSourceStack(server, this, level(), 2);
    }
}
