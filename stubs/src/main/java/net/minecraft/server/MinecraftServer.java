// Stand-in for the game's server: one level, the players, the command tree, the tick loop and the stop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private final net.minecraft.world.item.crafting.RecipeManager recipes = net.minecraft.world.item.crafting.RecipeManager.loadFromClasspath();
    private int tickCount;

    public ServerLevel overworld() { return overworld; }
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public ServerLevel getLevel(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> key) { return overworld.dimension().equals(key) ? overworld : null; }
    public List<ServerPlayer> getPlayers() { return players; }
    public Commands getCommands() { return commands; }
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() { return recipes; }
    public int getTickCount() { return tickCount; }

    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        players.add(player);
        overworld.addFreshEntity(player);
        return player;
    }

    public void tickServer() {
        tickCount++;
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    /** The player leaves: logged out, then gone from the level. */
    public void removePlayer(ServerPlayer player) {
        player.disconnect();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.discard();
    }

    /** Every player leaves, then the server has stopped. */
    public void stop() {
        new ArrayList<>(players).forEach(this::removePlayer);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
