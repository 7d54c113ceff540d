// Stand-in for the game's entity: position, rotation, level and life; synched data, motion with block collision,
// riding, damage, interaction, entity events, interpolation of the positions the server sends, and saving.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;
    private final EntityType<?> type;
    private int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private RemovalReason removalReason;
    /**
     * A plain field with no setter here; the game keeps invisibility in the synched shared flags.
     */
    private boolean invisible;
    public int tickCount;
    protected final SynchedEntityData entityData;
    public double xo, yo, zo, xOld, yOld, zOld;
    public float yRotO, xRotO;
    public double fallDistance;
    /** Blocks may not be placed where this entity is. */
    public boolean blocksBuilding;
    private boolean onGround;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Component customName;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private InterpolationHandler interpolation;
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.defineId(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.BOOLEAN);
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder().define(DATA_SILENT, false);
        defineSynchedData(builder);
        entityData = builder.build();
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { position = pos; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public net.minecraft.core.Direction getDirection() { return net.minecraft.core.Direction.fromYRot(yRot); }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isInvisible() { return invisible; }
    public boolean isSilent() { return entityData.get(DATA_SILENT); }
    public void setSilent(boolean silent) { entityData.set(DATA_SILENT, silent); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public int getBlockX() { return blockPosition().getX(); }
    public int getBlockZ() { return blockPosition().getZ(); }

    /**
     * Only counts the tick here; the game's tick runs the base tick (fire, fluids, portals and
     * more), and the level raises tickCount before calling it.
     */
    public void tick() {
        tickCount++;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public SynchedEntityData getEntityData() { return entityData; }

    /** Leaves the level: riders get off and it gets off its vehicle. */
    public void remove(RemovalReason reason) {
        // Always stops riding here; the game's setRemoved leaves the vehicle only for reasons that
        // destroy the entity, and also tells the level's entity callback.
        if (removalReason == null) removalReason = reason;
        ejectPassengers();
        stopRiding();
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true);

        private final boolean destroy, save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    // Where the entity was and looked at the start of the tick, for frames between ticks.
    public void setOldPosAndRot() { xOld = xo = getX(); yOld = yo = getY(); zOld = zo = getZ(); yRotO = yRot; xRotO = xRot; }
    public Vec3 getPosition(float pt) { return new Vec3(xo + (getX() - xo) * pt, yo + (getY() - yo) * pt, zo + (getZ() - zo) * pt); }
    public float getViewYRot(float pt) { return yRotO + net.minecraft.util.Mth.wrapDegrees(yRot - yRotO) * pt; }
    public float getViewXRot(float pt) { return xRotO + (xRot - xRotO) * pt; }
    public Vec3 getViewVector(float pt) { return Vec3.directionFromRotation(getViewXRot(pt), getViewYRot(pt)); }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    /**
     * Always 0.85 of the height here; in the game the eye height comes from each type's
     * dimensions.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public Vec3 getEyePosition(float pt) { return getPosition(pt).add(0, getEyeHeight(), 0); }
    /**
     * The body's yaw here; the game's base Entity gives 0 and lets living entities keep a head
     * yaw.
     */
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) { }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }

    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }
    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }

    /** Moves by the motion as far as the level's blocks allow (up or down first, then the larger sideways part). */
    public void move(MoverType type, Vec3 motion) {
        // The mover type is ignored here; the game's move also steps up ledges, collides with
        // entity shapes, applies block speed factors and calls the blocks stepped or fallen on.
        AABB box = getBoundingBox();
        List<AABB> blocks = level.getBlockCollisions(this, box.expandTowards(motion));
        double dy = collide(blocks, box, 1, motion.y);
        box = box.move(0, dy, 0);
        boolean zFirst = Math.abs(motion.x) < Math.abs(motion.z);
        double dz = zFirst ? collide(blocks, box, 2, motion.z) : 0;
        box = box.move(0, 0, dz);
        double dx = collide(blocks, box, 0, motion.x);
        if (!zFirst) dz = collide(blocks, box.move(dx, 0, 0), 2, motion.z);
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        boolean verticalCollision = dy != motion.y;
        onGround = verticalCollision && motion.y < 0;
        Vec3 v = deltaMovement;
        deltaMovement = new Vec3(dx != motion.x ? 0 : v.x, verticalCollision ? 0 : v.y, dz != motion.z ? 0 : v.z);
        if (onGround) {
            if (fallDistance > 0) causeFallDamage(fallDistance);
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= dy;
        }
    }

    // How far the box can go along the axis (0 x, 1 y, 2 z) before it meets one of the blocks
    private static double collide(List<AABB> blocks, AABB box, int axis, double d) {
        double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        for (AABB b : blocks) {
            double[] blo = {b.minX, b.minY, b.minZ}, bhi = {b.maxX, b.maxY, b.maxZ};
            boolean across = true;
            for (int i = 0; i < 3; i++) if (i != axis && (bhi[i] <= lo[i] + 1e-7 || blo[i] >= hi[i] - 1e-7)) across = false;
            if (!across) continue;
            if (d > 0 && blo[axis] >= hi[axis] - 1e-7) d = Math.min(d, Math.max(0, blo[axis] - hi[axis]));
            else if (d < 0 && bhi[axis] <= lo[axis] + 1e-7) d = Math.max(d, Math.min(0, bhi[axis] - lo[axis]));
        }
        return d;
    }

    protected void causeFallDamage(double distance) {
    }

    // Riding
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return Collections.unmodifiableList(passengers); }
    public boolean hasPassenger(Entity passenger) { return passenger.vehicle == this; }
    public LivingEntity getControllingPassenger() { return null; }
    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    public Entity getRootVehicle() { return vehicle == null ? this : vehicle.getRootVehicle(); }
    public boolean isPassengerOfSameVehicle(Entity other) { return getRootVehicle() == other.getRootVehicle(); }
    /** Where this passenger is held, above its feet. */
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) { return Vec3.ZERO; }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false, true);
    }

    /** Gets on the vehicle; unless forced, only when the vehicle takes it. */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        // The event flag is ignored here; unforced, the game also asks the rider's canRide.
        if (vehicle == this.vehicle || vehicle.getRootVehicle() == this || !force && !vehicle.canAddPassenger(this)) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        List.copyOf(passengers).forEach(Entity::stopRiding);
    }

    /** A passenger's tick: it ticks, then its vehicle puts it in its seat. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public final void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction move) {
        // Only the attachment point's height is subtracted here; the game subtracts all three axes
        // from the vehicle's riding position for this passenger.
        if (hasPassenger(passenger)) move.accept(passenger, getX(), getY() + getBbHeight() - passenger.getVehicleAttachmentPoint(this).y, getZ());
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    /** Whether a client moves this entity and the server takes its place from there: a vehicle steered by a player. */
    public boolean isClientAuthoritative() {
        return getControllingPassenger() instanceof Player;
    }

    /** On the client: whether this client moves the entity itself (a vehicle its own player steers). */
    protected boolean isLocalClientAuthoritative() {
        return getControllingPassenger() instanceof Player player && player.isLocalPlayer();
    }

    /** Whether this side of the game moves the entity: on the server unless a client does, on a client if it does. */
    public boolean isLocalInstanceAuthoritative() {
        return level.isClientSide() ? isLocalClientAuthoritative() : !isClientAuthoritative();
    }

    /** What takes the positions the server sends to the client's copy; the no-op one lets them be set at once. */
    protected InterpolationHandler createInterpolationHandler() {
        return new InterpolationHandler.NoOpInterpolationHandler();
    }

    public InterpolationHandler getInterpolation() {
        if (interpolation == null) interpolation = createInterpolationHandler();
        return interpolation;
    }

    // Damage, interaction and entity events
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public boolean hurt(DamageSource source, float amount) { return level instanceof ServerLevel server && hurtServer(server, source, amount); }
    public net.minecraft.world.damagesource.DamageSources damageSources() { return level.damageSources(); }
    public net.minecraft.core.RegistryAccess registryAccess() { return level.registryAccess(); }

    /** NeoForge's data of the mods kept with the entity (saved as "NeoForgeData"). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) { return InteractionResult.PASS; }
    /** A player's attack on the entity; true when the entity handled it itself (no damage is dealt then). */
    public boolean skipAttackInteraction(Entity attacker) { return false; }
    public void handleEntityEvent(byte id) { }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        // No pickup delay is set here; the game gives a dropped item its default pickup delay.
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }

    // Saving: place, motion, look and name, the entity's own data, then its passengers (as the game does)
    protected void readAdditionalSaveData(ValueInput input) { }
    protected void addAdditionalSaveData(ValueOutput output) { }

    /**
     * Fewer fields are saved here; the game also saves the UUID, fall distance, fire, air and
     * tags, among others.
     */
    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", Codec.DOUBLE.listOf(), List.of(getX(), getY(), getZ()));
        output.store("Motion", Codec.DOUBLE.listOf(), List.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
        output.store("OnGround", Codec.BOOL, onGround);
        if (customName != null) output.store("CustomName", Component.CODEC, customName);
        if (isSilent()) output.store("Silent", Codec.BOOL, true);
        if (persistentData != null) output.tag().put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(output);
        ListTag riders = new ListTag();
        for (Entity passenger : passengers) {
            CompoundTag tag = new CompoundTag();
            if (passenger.saveAsPassenger(new ValueOutput(tag, level.registryAccess()))) riders.add(tag);
        }
        if (!riders.isEmpty()) output.tag().put("Passengers", riders);
    }

    /** Saves with the type's id; players and entities removed for good are not saved. */
    public boolean saveAsPassenger(ValueOutput output) {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // Here only a type with no registry id is refused; the game also refuses types that cannot
        // be serialized.
        if (id == null || isRemoved() && !removalReason.shouldSave()) return false;
        output.putString("id", id.toString());
        saveWithoutId(output);
        return true;
    }

    public void load(ValueInput input) {
        List<Double> pos = input.read("Pos", Codec.DOUBLE.listOf()).orElse(List.of(0.0, 0.0, 0.0));
        List<Double> motion = input.read("Motion", Codec.DOUBLE.listOf()).orElse(List.of(0.0, 0.0, 0.0));
        List<Float> rotation = input.read("Rotation", Codec.FLOAT.listOf()).orElse(List.of(0F, 0F));
        // Taken unchecked here; the game's load throws when a saved position or rotation is not
        // finite.
        setPos(pos.get(0), pos.get(1), pos.get(2));
        // Motion is taken as saved; the game zeroes any component larger than 10 in size.
        setDeltaMovement(motion.get(0), motion.get(1), motion.get(2));
        setYRot(rotation.get(0));
        setXRot(rotation.get(1));
        setOldPosAndRot();
        onGround = input.read("OnGround", Codec.BOOL).orElse(false);
        customName = input.read("CustomName", Component.CODEC).orElse(null);
        setSilent(input.read("Silent", Codec.BOOL).orElse(false));
        persistentData = input.read("NeoForgeData", CompoundTag.CODEC).orElse(null);
        readAdditionalSaveData(input);
    }
}
