// Stand-in for the game's projectile helpers: which entity a ray meets first, and what a projectile's motion
// this tick meets (a block, or an entity before it).
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The entity in the box (other than shooter, passing the filter) whose box the ray from-to enters first,
     * closer than the square root of maxDistanceSqr; one the ray starts in counts as met at once.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistanceSqr;
        for (Entity entity : shooter.level().getEntities(shooter, box, filter)) {
            // The game first grows each entity's box by its pick radius; this stub clips the bare
            // box.
            Vec3 hit = entity.getBoundingBox().clip(from, to).orElse(null);
            double distance = hit == null ? 0 : from.distanceToSqr(hit);
            if (hit != null && (distance < bestDistance || distance == 0 && best == null)) {
                best = new EntityHitResult(entity, hit);
                bestDistance = distance;
            }
        }
        return best;
    }

    /** What the projectile's motion from where it is meets this tick: the first entity the filter allows before the first block. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 from = projectile.position(), motion = projectile.getDeltaMovement();
        HitResult block = projectile.level().clip(new ClipContext(from, from.add(motion), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        EntityHitResult entity = getEntityHitResult(projectile, from, block.getLocation(),
                projectile.getBoundingBox().expandTowards(motion).inflate(1), filter, from.distanceToSqr(block.getLocation()));
        return entity != null ? entity : block;
    }
}
