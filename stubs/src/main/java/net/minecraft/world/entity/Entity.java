// Stand-in for the game's entity: position, rotation, level and life.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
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
    private boolean removed;
    private boolean invisible;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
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
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isAlive() { return !removed; }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    /** The type's width and height standing at the position. */
    public net.minecraft.world.phys.AABB getBoundingBox() {
        double r = type.getWidth() / 2.0;
        return new net.minecraft.world.phys.AABB(getX() - r, getY(), getZ() - r, getX() + r, getY() + type.getHeight(), getZ() + r);
    }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }

    public void tick() {
        tickCount++;
    }

    /** A player's attack on the entity; true when the entity handled it itself (no damage is dealt then). */
    public boolean skipAttackInteraction(Entity attacker) { return false; }

    /** A player's use (right click) on the entity. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // Where the entity was and looked at the start of the tick, for frames between ticks.
    public double xo, yo, zo;
    public float yRotO, xRotO;

    public void setOldPosAndRot() { xo = getX(); yo = getY(); zo = getZ(); yRotO = yRot; xRotO = xRot; }
    public Vec3 getPosition(float pt) { return new Vec3(xo + (getX() - xo) * pt, yo + (getY() - yo) * pt, zo + (getZ() - zo) * pt); }
    public float getViewYRot(float pt) { return yRotO + net.minecraft.util.Mth.wrapDegrees(yRot - yRotO) * pt; }
    public float getViewXRot(float pt) { return xRotO + (xRot - xRotO) * pt; }
    public float getEyeHeight() { return 0; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public Vec3 getEyePosition(float pt) { return getPosition(pt).add(0, getEyeHeight(), 0); }
    public Vec3 getViewVector(float pt) { return Vec3.directionFromRotation(getViewXRot(pt), getViewYRot(pt)); }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public int getBlockX() { return blockPosition().getX(); }
    public int getBlockZ() { return blockPosition().getZ(); }
}
