// Stand-in for the client's connection to the server (present while connected). In single player the
// integrated server hands it what it sends, and it mirrors that into Minecraft: the login (a client
// level with the server level's blocks, and the local player in it), block changes, block entities'
// update tags (with the chunk, and with block updates), entities (a copy with the same id and spawn
// data), sounds, the player's position, the recipes of a datapack sync (decoded through their
// serializers' stream codecs) and payloads (both ways). It ticks the client, and presses its keys.
package net.minecraft.client.multiplayer;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private RecipeMap recipes = RecipeMap.create(List.of());
    private ServerPlayer server;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The recipes the last datapack sync brought. */
    public RecipeMap recipes() {
        return recipes;
    }

    public void handleLogin(Player player, Map<BlockPos, BlockState> blocks) {
        server = (ServerPlayer) player;
        ClientLevel level = new ClientLevel();
        blocks.forEach((pos, state) -> level.setBlock(pos, state, Block.UPDATE_CLIENTS));
        minecraft.connection = this;
        minecraft.setLevel(level);
        minecraft.player = new LocalPlayer(level, player.getScoreboardName());
        level.addFreshEntity(minecraft.player);
        handleMovePlayer(player);
    }

    public void handleBlockUpdate(BlockPos pos, BlockState state) {
        minecraft.level.setBlock(pos, state, Block.UPDATE_CLIENTS);
    }

    public void handleMovePlayer(Player player) {
        minecraft.player.setPos(player.position());
        minecraft.player.setYRot(player.getYRot());
        minecraft.player.setXRot(player.getXRot());
        minecraft.player.setShiftKeyDown(player.isShiftKeyDown());
        minecraft.player.setOldPosAndRot();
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

    /** An entity the client lacks: a copy of its type (if the client can make one) with its id, place and spawn data. */
    public void handleAddEntity(Entity entity) {
        if (minecraft.level.getEntity(entity.getId()) != null) return;
        Entity copy = entity.getType().create(minecraft.level);
        if (copy == null) return;
        copy.setId(entity.getId());
        copy.setPos(entity.position());
        copy.setYRot(entity.getYRot());
        copy.setXRot(entity.getXRot());
        if (entity instanceof IEntityWithComplexSpawn spawn) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), minecraft.level.registryAccess());
            spawn.writeSpawnData(buffer);
            ((IEntityWithComplexSpawn) copy).readSpawnData(buffer);
            buffer.release();
        }
        minecraft.level.addFreshEntity(copy);
    }

    public void handleRemoveEntity(int id) {
        Entity entity = minecraft.level.getEntity(id);
        if (entity != null) {
            entity.discard();
            minecraft.level.getAllEntities().remove(entity);
        }
    }

    public void handleSoundEvent(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, minecraft.level.getRandom(), x, y, z));
    }

    public void handleCustomPayload(CustomPacketPayload payload) {
        NetworkRegistry.handleClientbound(minecraft.player, payload);
    }

    public void send(CustomPacketPayload payload) {
        NetworkRegistry.handleServerbound(server, payload);
    }

    /** One client tick: the level (its time and entities), then the client's own tick. */
    public void tick() {
        minecraft.level.tick();
        minecraft.tick();
    }

    /** The attack (or use) key pressed and released: true unless a listener cancelled its InteractionKeyMappingTriggered. */
    public boolean pressKey(boolean attack) {
        KeyMapping key = attack ? minecraft.options.keyAttack : minecraft.options.keyUse;
        key.setDown(true);
        boolean taken = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(
                attack ? 0 : 1, InteractionHand.MAIN_HAND)).isCanceled();
        key.setDown(false);
        return !taken;
    }

    /** A count, then per recipe its id, its serializer and the recipe by the serializer's stream codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleRecipeContent(RegistryFriendlyByteBuf buffer) {
        List<RecipeHolder<?>> received = new ArrayList<>();
        for (int i = buffer.readVarInt(); i > 0; i--) {
            ResourceKey id = ResourceKey.create(Registries.RECIPE, buffer.readIdentifier());
            received.add(new RecipeHolder(id, BuiltInRegistries.RECIPE_SERIALIZER.getValue(buffer.readIdentifier()).streamCodec().decode(buffer)));
        }
        recipes = RecipeMap.create(received);
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(recipes));
    }
}
