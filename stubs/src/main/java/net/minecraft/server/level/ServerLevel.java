// Stand-in for the game's server level: ticks block entity tickers and entities; chunks within the view
// distance (10 chunks) of a player are loaded; block changes go to the connected clients.
package net.minecraft.server.level;

import java.util.ArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerChunkCache getChunkSource() { return chunkSource; }

    public net.minecraft.world.item.crafting.RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    @Override
    public boolean setBlock(net.minecraft.core.BlockPos pos, BlockState state, int flags) {
        if (!super.setBlock(pos, state, flags)) return false;
        for (ServerPlayer player : server.getPlayers()) {
            if (player.client != null) player.client.handleBlockUpdate(pos.immutable(), getBlockState(pos));
        }
        return true;
    }

    /** What a client joining gets of the level (its chunks). */
    public java.util.Map<net.minecraft.core.BlockPos, BlockState> blockStates() {
        return java.util.Collections.unmodifiableMap(blocks);
    }

    public void tick() {
        gameTime++;
        for (BlockEntity entity : new ArrayList<>(blockEntities.values())) {
            if (!entity.isRemoved()) tickBlockEntity(entity);
        }
        tickEntities();
    }

    /** The entity events not yet sent to the client, in order. */
    public final java.util.List<java.util.Map.Entry<Entity, Byte>> entityEvents = new ArrayList<>();

    @Override
    public void broadcastEntityEvent(Entity entity, byte id) {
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
