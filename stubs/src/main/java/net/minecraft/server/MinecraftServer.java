// Stand-in for the game's server: one level, the players, the command tree, the data packs (tags, then
// recipes) and the tick loop (scheduled tasks first, then the level; the integrated client ticks after it);
// a joining player's client gets the level (blocks, block entities' update tags, entities) and the recipes
// a datapack sync names. Stopping saves the level's data.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private final RecipeManager recipes = loadResources();
    private final java.util.Queue<TickTask> tasks = new java.util.ArrayDeque<>();
    private int tickCount;

    public ServerLevel overworld() { return overworld; }
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public List<ServerPlayer> getPlayers() { return players; }
    public Commands getCommands() { return commands; }
    public RecipeManager getRecipeManager() { return recipes; }
    public int getTickCount() { return tickCount; }
    public net.minecraft.server.players.PlayerList getPlayerList() { return new net.minecraft.server.players.PlayerList(players); }
    /** Runs the task on the server thread before the next tick. */
    public void schedule(TickTask task) { tasks.add(task); }
    public void stop() { overworld.getDataStorage().save(); }

    private static RecipeManager loadResources() {
        TagLoader.loadTags();
        RecipeManager recipes = RecipeManager.loadFromClasspath();
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        return recipes;
    }

    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        players.add(player);
        overworld.addFreshEntity(player);
        return player;
    }

    /** The player's client connects: its login with the level, then the recipes of the types the datapack sync names. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void placeNewPlayer(ServerPlayer player, ClientPacketListener client) {
        player.client = client;
        client.handleLogin(player, overworld.blockStates());
        overworld.getBlockEntities().forEach((pos, entity) -> client.handleUpdateTag(pos, entity.getUpdateTag(overworld.registryAccess())));
        overworld.sendEntities();
        OnDatapackSyncEvent sync = NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent());
        List<RecipeHolder<?>> sent = new ArrayList<>();
        sync.getRecipeTypes().forEach(type -> sent.addAll(recipes.recipeMap().byType((net.minecraft.world.item.crafting.RecipeType) type)));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), overworld.registryAccess());
        buffer.writeVarInt(sent.size());
        for (RecipeHolder<?> holder : sent) {
            buffer.writeIdentifier(holder.id().identifier());
            buffer.writeIdentifier(BuiltInRegistries.RECIPE_SERIALIZER.getKey(holder.value().getSerializer()));
            ((StreamCodec) holder.value().getSerializer().streamCodec()).encode(buffer, holder.value());
        }
        client.handleRecipeContent(buffer);
        buffer.release();
    }

    public void tickServer() {
        for (TickTask task; (task = tasks.poll()) != null; ) task.run();
        tickCount++;
        overworld.tick();
        for (ServerPlayer player : List.copyOf(players)) if (player.client != null) player.client.tick();
    }
}
