// Stand-in for the game client (single player): its level and player, mirrored from the integrated server;
// tick() runs one client tick.
package net.minecraft.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public boolean paused;
    public final Options options = new Options();
    private MinecraftServer server;
    private final Map<Entity, ServerEntity> tracked = new IdentityHashMap<>();

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Joins the integrated server as its player: a new client level with the player's copy in it, no key held. */
    public void join(MinecraftServer server, ServerPlayer serverPlayer) {
        KeyMapping.releaseAll();
        this.server = server;
        level = new ClientLevel();
        player = new LocalPlayer(level, serverPlayer.getScoreboardName());
        tracked.clear();
        tracked.put(serverPlayer, ServerEntity.spawn(serverPlayer, player, level));
    }

    public MinecraftServer getSingleplayerServer() { return server; }
    public boolean isPaused() { return paused; }

    /** One client tick: what the server sent since the last one, the level's entities, then ClientTickEvent.Post. */
    public void tick() {
        ServerEntity.sendChanges(server.overworld(), level, tracked);
        level.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
