// Stand-in for the client's connection to the server (present while connected). In single player the
// integrated server hands it what it sends, and it mirrors that into Minecraft: the login (a client
// level with the server level's blocks, and the local player in it), block changes, block entities'
// update tags (with the chunk: handleUpdateTag; with a block update: onDataPacket), entities (a copy
// with the same id, reading its spawn data), sounds, the player's position, the recipes of a datapack
// sync, decoded through their serializers' stream codecs, and payloads (through the network registry,
// both ways). It ticks the client after each server tick, and presses the client's attack and use keys.
package net.minecraft.client.multiplayer;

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

public class ClientPacketListener {
    private final Minecraft minecraft;
    private RecipeMap recipes = RecipeMap.create(List.of());
    private net.minecraft.server.level.ServerPlayer server;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The recipes the last datapack sync brought. */
    public RecipeMap recipes() {
        return recipes;
    }

    public void handleLogin(Player player, Map<BlockPos, BlockState> blocks) {
        server = (net.minecraft.server.level.ServerPlayer) player;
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

    private net.minecraft.world.level.storage.ValueInput input(net.minecraft.nbt.CompoundTag tag) {
        return new net.minecraft.world.level.storage.ValueInput(tag.copy(), minecraft.level.registryAccess());
    }

    public void handleUpdateTag(BlockPos pos, net.minecraft.nbt.CompoundTag tag) {
        net.minecraft.world.level.block.entity.BlockEntity entity = minecraft.level.getBlockEntity(pos);
        if (entity != null) entity.handleUpdateTag(input(tag));
    }

    public void handleBlockEntityData(BlockPos pos, net.minecraft.nbt.CompoundTag tag) {
        net.minecraft.world.level.block.entity.BlockEntity entity = minecraft.level.getBlockEntity(pos);
        if (entity != null) entity.onDataPacket(input(tag));
    }

    /** An entity the client does not have yet: a copy of its type (where the client can make one) with its id, place and spawn data. */
    public void handleAddEntity(net.minecraft.world.entity.Entity entity) {
        if (minecraft.level.getEntity(entity.getId()) != null) return;
        net.minecraft.world.entity.Entity copy = entity.getType().create(minecraft.level);
        if (copy == null) return;
        copy.setId(entity.getId());
        copy.setPos(entity.position());
        copy.setYRot(entity.getYRot());
        copy.setXRot(entity.getXRot());
        if (entity instanceof net.neoforged.neoforge.entity.IEntityWithComplexSpawn spawn) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.buffer(), minecraft.level.registryAccess());
            spawn.writeSpawnData(buffer);
            ((net.neoforged.neoforge.entity.IEntityWithComplexSpawn) copy).readSpawnData(buffer);
            buffer.release();
        }
        minecraft.level.addFreshEntity(copy);
    }

    public void handleRemoveEntity(int id) {
        net.minecraft.world.entity.Entity entity = minecraft.level.getEntity(id);
        if (entity != null) {
            entity.discard();
            minecraft.level.getAllEntities().remove(entity);
        }
    }

    public void handleSoundEvent(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, double x, double y, double z, float volume, float pitch) {
        minecraft.getSoundManager().play(new net.minecraft.client.resources.sounds.SimpleSoundInstance(sound, source, volume, pitch, minecraft.level.getRandom(), x, y, z));
    }

    public void handleCustomPayload(net.minecraft.network.protocol.common.custom.CustomPacketPayload payload) {
        net.neoforged.neoforge.network.registration.NetworkRegistry.handleClientbound(minecraft.player, payload);
    }

    public void send(net.minecraft.network.protocol.common.custom.CustomPacketPayload payload) {
        net.neoforged.neoforge.network.registration.NetworkRegistry.handleServerbound(server, payload);
    }

    /** One client tick: the level (its time and entities), then the client's own tick. */
    public void tick() {
        minecraft.level.tick();
        minecraft.tick();
    }

    /**
     * The attack (or use) key pressed, as the game fires it: InteractionKeyMappingTriggered for the main hand,
     * then released before the next tick. True when no listener cancelled it, so the game goes on with its action.
     */
    public boolean pressKey(boolean attack) {
        net.minecraft.client.KeyMapping key = attack ? minecraft.options.keyAttack : minecraft.options.keyUse;
        key.setDown(true);
        boolean taken = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.InputEvent.InteractionKeyMappingTriggered(
                attack ? 0 : 1, net.minecraft.world.InteractionHand.MAIN_HAND)).isCanceled();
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
