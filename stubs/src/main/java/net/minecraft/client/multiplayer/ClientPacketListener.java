// Stand-in for the client's connection to the server (present while connected). In single player the
// integrated server hands it what it sends, and it mirrors that into Minecraft: the login (a client
// level with the server level's blocks, and the local player in it, no key held), block changes, block
// entities' update tags (with the chunk, and with block updates), sounds, the entities the server tracks
// (each client tick, see ServerEntity), the recipes of a datapack sync, decoded through their serializers'
// stream codecs, with the furnace's inputs, and the mod's payloads, kept as received and handed to their
// client handlers. What it sends reaches its player on the server.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Map<Entity, ServerEntity> tracked = new IdentityHashMap<>();
    private RecipeMap recipes = RecipeMap.create(List.of());
    private RecipePropertySet furnaceInput = RecipePropertySet.EMPTY;
    private final List<CustomPacketPayload> received = new ArrayList<>(), sent = new ArrayList<>();
    private ServerPlayer serverPlayer;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The recipes the last datapack sync brought. */
    public RecipeMap recipes() {
        return recipes;
    }

    /** The item sets the last sync brought: the furnace's inputs. */
    public RecipeAccess recipeAccess() {
        return key -> key == RecipePropertySet.FURNACE_INPUT ? furnaceInput : RecipePropertySet.EMPTY;
    }

    public void handleLogin(ServerPlayer player, Map<BlockPos, BlockState> blocks) {
        KeyMapping.releaseAll();
        serverPlayer = player;
        ClientLevel level = new ClientLevel();
        blocks.forEach((pos, state) -> level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE));
        minecraft.connection = this;
        minecraft.setLevel(level);
        minecraft.player = new LocalPlayer(level, player.getScoreboardName());
        tracked.put(player, ServerEntity.spawn(player, minecraft.player, level));
    }

    /** Receives what the server's entity tracking sent since the last client tick, and the player's changed
     * inventory slots and selected slot (as the game's slot updates). */
    public void tick() {
        ServerEntity.sendChanges(serverPlayer.level(), minecraft.level, tracked);
        net.minecraft.world.entity.player.Inventory from = serverPlayer.getInventory(), to = minecraft.player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            if (!net.minecraft.world.item.ItemStack.matches(from.getItem(i), to.getItem(i))) to.setItem(i, from.getItem(i).copy());
        }
        to.setSelectedSlot(from.getSelectedSlot());
    }

    public void send(CustomPacketPayload payload) {
        sent.add(payload);
        NetworkRegistry.handleServerbound(serverPlayer, payload);
    }

    /** The payloads this client sent, oldest first. */
    public List<CustomPacketPayload> sent() {
        return sent;
    }

    /** Whether the server's entity has a copy here. */
    public boolean tracks(Entity entity) {
        return tracked.containsKey(entity);
    }

    /** The mod's payloads the server sent, oldest first. */
    public List<CustomPacketPayload> received() {
        return received;
    }

    public void handleCustomPayload(CustomPacketPayload payload) {
        received.add(payload);
        NetworkRegistry.handleClientbound(minecraft.player, payload);
    }

    public void handleBlockUpdate(BlockPos pos, BlockState state) {
        // Sets the block without neighbour updates; the game's handler also passes
        // Block.UPDATE_NEIGHBORS.
        minecraft.level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
    }

    private ValueInput input(CompoundTag tag) {
        return new ValueInput(tag.copy(), minecraft.level.registryAccess());
    }

    public void handleUpdateTag(BlockPos pos, CompoundTag tag) {
        BlockEntity entity = minecraft.level.getBlockEntity(pos);
        if (entity != null) entity.handleUpdateTag(input(tag));
    }

    public void handleBlockEntityData(BlockPos pos, CompoundTag tag) {
        BlockEntity entity = minecraft.level.getBlockEntity(pos);
        if (entity != null) entity.onDataPacket(input(tag));
    }

    public void handleSoundEvent(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        // Draws from the level's random; the game's handler seeds a fresh random with the seed in
        // the sound packet.
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, minecraft.level.getRandom(), x, y, z));
    }

    /** A count, then per recipe its id, its serializer and the recipe by the serializer's stream codec; then the furnace's inputs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleRecipeContent(RegistryFriendlyByteBuf buffer) {
        List<RecipeHolder<?>> received = new ArrayList<>();
        for (int i = buffer.readVarInt(); i > 0; i--) {
            ResourceKey id = ResourceKey.create(Registries.RECIPE, buffer.readIdentifier());
            received.add(new RecipeHolder(id, BuiltInRegistries.RECIPE_SERIALIZER.getValue(buffer.readIdentifier()).streamCodec().decode(buffer)));
        }
        recipes = RecipeMap.create(received);
        furnaceInput = RecipePropertySet.STREAM_CODEC.decode(buffer);
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(recipes));
    }
}
