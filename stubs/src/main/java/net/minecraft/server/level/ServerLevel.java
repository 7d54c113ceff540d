// Stand-in for the game's server level: ticks (LevelTickEvent.Pre, ChunkEvent.Load for chunks coming in
// view, block entity tickers, entities, riders after their vehicle); its chunk source (chunks within the view
// distance of a player are loaded); block changes and updates, sounds and entity events go to the connected
// clients (entities through ServerEntity); saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private Set<ChunkPos> loadedChunks = Set.of();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    private void toClients(Consumer<ClientPacketListener> packet) {
        for (ServerPlayer player : server.getPlayers()) if (player.client != null) packet.accept(player.client);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity entity = getBlockEntity(pos);
        if (entity != null) {
            CompoundTag tag = entity.getUpdateTag(registryAccess());
            toClients(client -> client.handleBlockEntityData(pos.immutable(), tag));
        }
    }

    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound,
                          SoundSource source, float volume, float pitch) {
        double range = 16 * Math.max(1, volume);
        for (ServerPlayer player : server.getPlayers()) {
            if (player != except && player.client != null && player.distanceToSqr(Vec3.atCenterOf(pos)) < range * range) {
                player.client.handleSoundEvent(sound, source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, volume, pitch);
            }
        }
    }

    @Override
    public ServerChunkCache getChunkSource() { return chunkSource; }

    public net.minecraft.world.item.crafting.RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    @Override
    public boolean setBlock(net.minecraft.core.BlockPos pos, BlockState state, int flags) {
        if (!super.setBlock(pos, state, flags)) return false;
        // Every connected client gets the change, whatever the flags and however far away it is;
        // in the game only players tracking the chunk get it, and only when the client-update flag
        // is set.
        toClients(client -> client.handleBlockUpdate(pos.immutable(), getBlockState(pos)));
        sendBlockUpdated(pos, state, state, flags);
        return true;
    }

    /** What a client joining gets of the level (its chunks). */
    public java.util.Map<net.minecraft.core.BlockPos, BlockState> blockStates() {
        return java.util.Collections.unmodifiableMap(blocks);
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        gameTime++;
        Set<ChunkPos> inView = new HashSet<>();
        for (Player p : players()) {
            for (int dx = -ChunkSource.VIEW_DISTANCE; dx <= ChunkSource.VIEW_DISTANCE; dx++) {
                for (int dz = -ChunkSource.VIEW_DISTANCE; dz <= ChunkSource.VIEW_DISTANCE; dz++) inView.add(new ChunkPos((p.getBlockX() >> 4) + dx, (p.getBlockZ() >> 4) + dz));
            }
        }
        for (ChunkPos pos : inView) {
            if (!loadedChunks.contains(pos)) {
                NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this, new LevelChunk(this, pos.x(), pos.z())));
            }
        }
        // Chunks that leave every player's view are dropped from loadedChunks with no
        // ChunkEvent.Unload, which the game posts when it unloads a chunk.
        loadedChunks = inView;
        for (BlockEntity entity : new ArrayList<>(blockEntities.values())) {
            if (!entity.isRemoved()) tickBlockEntity(entity);
        }
        tickEntities();
    }

    /** The entity events not yet sent to the client, in order. */
    public final java.util.List<java.util.Map.Entry<Entity, Byte>> entityEvents = new ArrayList<>();

    @Override
    public void broadcastEntityEvent(Entity entity, byte id) {
        // Queued until ServerEntity.sendChanges hands it to the client copies; the game sends it
        // at once to the players tracking the entity.
        entityEvents.add(java.util.Map.entry(entity, id));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T entity) {
        BlockState state = entity.getBlockState();
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntityTicker<T> ticker = eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) entity.getType());
            if (ticker != null) ticker.tick(this, entity.getBlockPos(), state, entity);
        }
    }
}
