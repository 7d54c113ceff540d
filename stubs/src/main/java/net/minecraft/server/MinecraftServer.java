// Stand-in for the game's server: one level, the players, the command tree and the tick loop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private final net.minecraft.world.item.crafting.RecipeManager recipes = net.minecraft.world.item.crafting.RecipeManager.loadFromClasspath();
    private int tickCount;

    public ServerLevel overworld() { return overworld; }
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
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
    }
}
