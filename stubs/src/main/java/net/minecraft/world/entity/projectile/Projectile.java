// Stand-in for the game's projectile: an entity shot by an owner, hitting what it meets.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    /** Living, pickable entities other than the owner and what rides with it. */
    protected boolean canHitEntity(Entity target) {
        // The game drops the same-vehicle check once the projectile has left its owner; here it
        // always applies.
        return target.isAlive() && target.isPickable() && !target.isSpectator() && (owner == null || !owner.isPassengerOfSameVehicle(target));
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) onHitEntity(entityHit);
        else if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) onHitBlock(blockHit);
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    protected void onHitBlock(BlockHitResult hit) {
    }
}
