// Stand-in for the game's server level: ticks (LevelTickEvent.Pre, ChunkEvent.Load for chunks coming in
// view, block entity tickers, entities); chunks within the view distance (10 chunks) of a player are
// loaded; block changes and updates, sounds and entities go to the connected clients; saved data.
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
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private static final int VIEW_DISTANCE = 10;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private Set<ChunkPos> loadedChunks = Set.of();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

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

    public net.minecraft.world.item.crafting.RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    @Override
    public boolean hasChunkAt(net.minecraft.core.BlockPos pos) {
        return players().stream().anyMatch(p -> Math.abs((pos.getX() >> 4) - (p.getBlockX() >> 4)) <= VIEW_DISTANCE
                && Math.abs((pos.getZ() >> 4) - (p.getBlockZ() >> 4)) <= VIEW_DISTANCE);
    }

    @Override
    public boolean setBlock(net.minecraft.core.BlockPos pos, BlockState state, int flags) {
        if (!super.setBlock(pos, state, flags)) return false;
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
            for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
                for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) inView.add(new ChunkPos((p.getBlockX() >> 4) + dx, (p.getBlockZ() >> 4) + dz));
            }
        }
        for (ChunkPos pos : inView) {
            if (!loadedChunks.contains(pos)) {
                NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this, new LevelChunk(this, pos.x(), pos.z())));
            }
        }
        loadedChunks = inView;
        for (BlockEntity entity : new ArrayList<>(blockEntities.values())) {
            if (!entity.isRemoved()) tickBlockEntity(entity);
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        sendEntities();
    }

    /** The entity tracker: removed entities leave the clients, the others (but players) are added where missing. */
    public void sendEntities() {
        for (Entity entity : entities) if (entity.isRemoved()) toClients(client -> client.handleRemoveEntity(entity.getId()));
        entities.removeIf(Entity::isRemoved);
        for (Entity entity : entities) if (!(entity instanceof Player)) toClients(client -> client.handleAddEntity(entity));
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
