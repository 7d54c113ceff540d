/*
 * Works out where a lance laser starts and which way it travels, so the beam leaves from the
 * shooter's main-hand side yet still reaches the point the eye is looking at. calculate finds that
 * point with a block ray and an entity search, offsets a muzzle from the eye, pulls it back out of
 * walls, then aims from muzzle to impact.
 */
package mcjty.ariente.items;

import mcjty.ariente.entities.LaserEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public record LanceAim(Vec3 muzzle, Vec3 direction) {

    public static LanceAim calculate(LivingEntity shooter, Vec3 direction) {
        return calculate(shooter, shooter.getEyePosition(), direction, shooter.getYRot());
    }

    public static LanceAim calculate(LivingEntity shooter, Vec3 eye, Vec3 direction, float yaw) {
        Level level = shooter.level();
        Vec3 aim = direction.normalize();
        // Blocks are traced up to 64 ahead, ignoring fluids; the entity search then stops at that
        // block hit, and any entity found replaces it as the target.
        HitResult target = level.clip(new ClipContext(eye, eye.add(aim.scale(64.0)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        EntityHitResult entityTarget = ProjectileUtil.getEntityHitResult(shooter, eye, target.getLocation(),
                shooter.getBoundingBox().expandTowards(aim.scale(64.0)).inflate(1.0),
                candidate -> candidate.isAlive() && candidate.isPickable()
                        && !candidate.isSpectator() && !(candidate instanceof LaserEntity),
                eye.distanceToSqr(target.getLocation()));
        if (entityTarget != null) {
            target = entityTarget;
        }
        Vec3 right = rightVector(aim, yaw);
        Vec3 up = right.cross(aim).normalize();
        double side = shooter.getMainArm() == HumanoidArm.RIGHT ? 1.0 : -1.0;
        // Offsets shrink for close targets: at 2 blocks blend is 0.5, giving 0.99 forward, 0.125
        // sideways and 0.19 down; from 4 blocks on the full offsets apply.
        double blend = Math.min(1.0, eye.distanceTo(target.getLocation()) / 4.0);
        Vec3 muzzle = eye.add(aim.scale(1.98 * blend)).add(right.scale(0.25 * side * blend))
                .subtract(up.scale(0.38 * blend));
        HitResult obstruction = level.clip(new ClipContext(eye, muzzle, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, shooter));
        if (obstruction.getType() != HitResult.Type.MISS) {
            // If the path to the muzzle is blocked, the muzzle moves to 0.05 short of the hit
            // point, back toward the eye.
            muzzle = obstruction.getLocation().subtract(muzzle.subtract(eye).normalize().scale(0.05));
        }
        Vec3 impact = target.getLocation();
        if (target instanceof BlockHitResult blockHit && target.getType() == HitResult.Type.BLOCK) {
            // Block impacts are nudged 0.001 against the hit face's outward direction, just inside
            // the block.
            impact = impact.subtract(Vec3.atLowerCornerOf(blockHit.getDirection().getUnitVec3i()).scale(0.001));
        }
        Vec3 laserDirection = impact.subtract(muzzle).normalize();
        // When muzzle and impact coincide, the look direction is used instead.
        return new LanceAim(muzzle, laserDirection.lengthSqr() < 1.0e-7 ? aim : laserDirection);
    }

    public static Vec3 rightVector(Vec3 aim, float yaw) {
        // Horizontal vector at right angles to the aim; aiming along +z gives (-1, 0, 0). Aiming
        // straight up or down it vanishes, so the yaw supplies it, with yaw 0 giving the same (-1,
        // 0, 0).
        Vec3 right = new Vec3(-aim.z, 0.0, aim.x);
        if (right.lengthSqr() < 1.0e-7) {
            return new Vec3(-Mth.cos(yaw * Mth.DEG_TO_RAD), 0.0, -Mth.sin(yaw * Mth.DEG_TO_RAD));
        }
        return right.normalize();
    }
}
