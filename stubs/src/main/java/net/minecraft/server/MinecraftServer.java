// Stand-in for the game's server: one level, the players, the command tree, the data packs (tags, then
// recipes), the tick loop (scheduled tasks first, then the level) and the stop; a joining player's client gets
// the level (blocks, block entities' update tags) and the recipes a datapack sync names, with the furnace's inputs.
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
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private final RecipeManager recipes = loadResources();
    private final java.util.Queue<TickTask> tasks = new java.util.ArrayDeque<>();
    private int tickCount;

    public ServerLevel overworld() { return overworld; }
    /**
     * Only the overworld exists here; any other key gives null, where the game has a level for
     * each dimension.
     */
    public ServerLevel getLevel(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> key) { return overworld.dimension().equals(key) ? overworld : null; }
    public List<ServerPlayer> getPlayers() { return players; }
    public Commands getCommands() { return commands; }
    public RecipeManager getRecipeManager() { return recipes; }
    public int getTickCount() { return tickCount; }
    /**
     * A new PlayerList object on every call, where the game's server keeps one.
     */
    public net.minecraft.server.players.PlayerList getPlayerList() { return new net.minecraft.server.players.PlayerList(players); }
    /** Runs the task on the server thread before the next tick. */
    public void schedule(TickTask task) { tasks.add(task); }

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

    /** The player's client connects: its login with the level, then the recipes of the types the datapack sync names and the furnace's inputs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void placeNewPlayer(ServerPlayer player, ClientPacketListener client) {
        player.client = client;
        client.handleLogin(player, overworld.blockStates());
        overworld.getBlockEntities().forEach((pos, entity) -> client.handleUpdateTag(pos, entity.getUpdateTag(overworld.registryAccess())));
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
        RecipePropertySet.STREAM_CODEC.encode(buffer, recipes.propertySet(RecipePropertySet.FURNACE_INPUT));
        client.handleRecipeContent(buffer);
        buffer.release();
    }

    /**
     * Only ServerTickEvent.Post is posted; NeoForge's server also posts ServerTickEvent.Pre before
     * ticking.
     */
    public void tickServer() {
        for (TickTask task; (task = tasks.poll()) != null; ) task.run();
        tickCount++;
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    /** The player leaves (its client disconnects): logged out, then gone from the level. */
    public void removePlayer(ServerPlayer player) {
        player.disconnect();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.discard();
    }

    /** Every player leaves, the level's data is saved, then the server has stopped. */
    public void stop() {
        new ArrayList<>(players).forEach(this::removePlayer);
        overworld.getDataStorage().save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
