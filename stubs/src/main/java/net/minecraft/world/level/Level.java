// Stand-in for the game's level: block states, block entities and entities by position; an entity's tick and its
// leaving fire NeoForge's events.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps all blocks, block entities and entities in plain maps and a list, with no chunks; several
 * of the game's calls are empty or fixed here.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final boolean clientSide;
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return gameTime; }
    /**
     * Always the overworld, unlike the game, where each level returns its own dimension.
     */
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public RandomSource getRandom() { return random; }
    public abstract net.minecraft.world.item.crafting.RecipeAccess recipeAccess();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Unset positions give air even outside the build height, where the game gives void air.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public net.minecraft.world.level.material.FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    /**
     * Fixed at the overworld's range, blocks from -64 up to 319; the game reads both from the
     * dimension type.
     */
    @Override public int getHeight() { return 384; }
    @Override public int getMinY() { return -64; }
    public net.minecraft.world.level.chunk.ChunkSource getChunkSource() { return new net.minecraft.world.level.chunk.ChunkSource(this); }
    public boolean hasChunkAt(BlockPos pos) { return getChunkSource().hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    /** The entities of that class whose box meets the area and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB area, java.util.function.Predicate<? super T> filter) {
        return new ArrayList<>(entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> e.getBoundingBox().intersects(area) && filter.test(e)).toList());
    }

    /**
     * Unlike the game, positions outside the build height are stored too, no neighbour block
     * updates are sent whatever the flags, and shape updates recurse with no depth limit, where
     * the game stops after 512 levels.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (!clientSide && !old.isAir()) old.getBlock().replacing(old, this, pos, state);
        BlockEntity oldEntity = blockEntities.get(pos);
        if (oldEntity != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos).setRemoved();
        }
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null) {
            entity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity created = eb.newBlockEntity(pos, state);
            if (created != null) setBlockEntity(created);
        }
        if (old.getBlock() != state.getBlock()) {
            blockRemoved(old, pos);
            state.getBlock().placed(state, this, pos, old);
        }
        if ((flags & net.minecraft.world.level.block.Block.UPDATE_KNOWN_SHAPE) == 0) {
            // Each neighbour's shape update towards this block; its new state is set if it differs.
            for (net.minecraft.core.Direction side : net.minecraft.core.Direction.values()) {
                BlockPos other = pos.relative(side);
                BlockState before = getBlockState(other);
                BlockState after = before.updateShape(this, this, other, side.getOpposite(), pos, state, random);
                if (after != before) setBlock(other, after, flags);
            }
        }
        return true;
    }

    protected void blockRemoved(BlockState old, BlockPos pos) {
        if (this instanceof net.minecraft.server.level.ServerLevel server && !old.isAir()) {
            old.getBlock().removed(old, server, pos);
        }
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // Always sets air and ignores moving; the game leaves the position's fluid in place and
        // adds the moving flag.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        entity.clearRemoved();
        BlockEntity previous = blockEntities.put(entity.getBlockPos(), entity);
        if (previous != null && previous != entity) previous.setRemoved();
        entity.onLoad();
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /**
     * Always succeeds here; the game's server level refuses an entity whose UUID it already holds
     * and posts NeoForge's EntityJoinLevelEvent.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id) return entity;
        return null;
    }

    public Entity getEntity(java.util.UUID uuid) {
        for (Entity entity : entities) if (entity.getUUID().equals(uuid)) return entity;
        return null;
    }

    /** A sound at pos heard by the players near it but the given one (the server sends it to their clients). */
    public void playSound(Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    public List<? extends Player> players() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    /**
     * Empty here; on the game's server this sends the change to the players watching the chunk.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** The nearest block outline the segment from-to passes through, or a miss at its end. */
    public net.minecraft.world.phys.BlockHitResult clip(net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to) {
        net.minecraft.world.phys.BlockHitResult best = null;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            net.minecraft.world.phys.BlockHitResult hit = e.getValue().getShape(this, e.getKey()).clip(from, to, e.getKey());
            if (hit != null && (best == null || hit.getLocation().distanceToSqr(from) < best.getLocation().distanceToSqr(from))) best = hit;
        }
        net.minecraft.world.phys.Vec3 d = from.subtract(to);
        return best != null ? best : net.minecraft.world.phys.BlockHitResult.miss(to, net.minecraft.core.Direction.getApproximateNearest(d), BlockPos.containing(to));
    }

    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, context);
    }

    /** Inside the world border. */
    public boolean mayInteract(Entity entity, BlockPos pos) { return Math.abs(pos.getX()) < 29999984 && Math.abs(pos.getZ()) < 29999984; }
    /** The server; none on a client. */
    public net.minecraft.server.MinecraftServer getServer() { return null; }

    /** The nearest player within distance (any when negative) that is no spectator, nor in creative when excludeCreative. */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean excludeCreative) {
        Player best = null;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (!p.isSpectator() && !(excludeCreative && p.isCreative()) && (distance < 0 || d < distance * distance)
                    && (best == null || d < best.distanceToSqr(x, y, z))) best = p;
        }
        return best;
    }

    private final net.minecraft.world.damagesource.DamageSources damageSources = new net.minecraft.world.damagesource.DamageSources();

    public net.minecraft.world.damagesource.DamageSources damageSources() { return damageSources; }

    public net.minecraft.world.phys.BlockHitResult clip(ClipContext context) {
        return clip(context.getFrom(), context.getTo());
    }

    /** The boxes of the block shapes that overlap the box. */
    public List<net.minecraft.world.phys.AABB> getBlockCollisions(Entity entity, net.minecraft.world.phys.AABB box) {
        List<net.minecraft.world.phys.AABB> found = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos pos = e.getKey();
            if (!box.intersects(new net.minecraft.world.phys.AABB(pos))) continue;
            for (net.minecraft.world.phys.AABB part : e.getValue().getShape(this, pos).toAabbs()) {
                net.minecraft.world.phys.AABB placed = part.move(pos.getX(), pos.getY(), pos.getZ());
                if (placed.intersects(box)) found.add(placed);
            }
        }
        return found;
    }

    public boolean noCollision(Entity entity, net.minecraft.world.phys.AABB box) {
        return getBlockCollisions(entity, box).isEmpty();
    }

    /** The entities other than except whose boxes overlap the box and that pass the filter. */
    public List<Entity> getEntities(Entity except, net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    /** Sends the entity's event to the clients (the server's level does). */
    public void broadcastEntityEvent(Entity entity, byte id) {
    }

    /** One tick of each entity that rides nothing, each followed by its passengers (riders after their vehicle). */
    protected void tickEntities() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved() && !entity.isPassenger()) tickWithPassengers(entity, false);
        }
        for (Entity entity : List.copyOf(entities)) if (entity.isRemoved()) NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent(entity));
        entities.removeIf(Entity::isRemoved);
    }

    private static void tickWithPassengers(Entity entity, boolean riding) {
        entity.setOldPosAndRot();
        if (riding) entity.rideTick();
        else entity.tick();
        // Only the post event is posted; NeoForge also posts a cancellable EntityTickEvent.Pre
        // before the tick.
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Post(entity));
        for (Entity passenger : List.copyOf(entity.getPassengers())) {
            if (!passenger.isRemoved() && passenger.getVehicle() == entity) tickWithPassengers(passenger, true);
        }
    }

    /** Particles show on the client only (ClientLevel). */
    public void addParticle(net.minecraft.core.particles.ParticleOptions options, double x, double y, double z, double xs, double ys, double zs) {
    }
}
