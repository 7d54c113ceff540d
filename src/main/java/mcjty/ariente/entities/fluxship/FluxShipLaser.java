/*
 * Works out where the flux ship's laser shots start, which way they fly and what they would hit,
 * and spawns them on the server. cabinPoint and direction turn cabin-space offsets into world
 * space through rotateCabinOffset, pivoting 0.5 above the ship's position. muzzle pulls the spawn
 * point back when a block blocks the barrel, and target traces blocks and then entities along the
 * shot line. panelCenter and sightOnPanel project that hit point onto a plane 1.5 blocks ahead of
 * the cabin, along the eye-to-target line.
 */
package mcjty.ariente.entities.fluxship;

import mcjty.ariente.api.IFluxShipPilot;
import mcjty.ariente.entities.LaserEntity;
import mcjty.hologui.api.IHoloGuiEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Firing and aiming rules for the flux ship's laser cannon. */
public class FluxShipLaser {

    public static final int SHOT_INTERVAL = 4;
    public static final int SHOT_LIFETIME = 16;
    public static final double SHOT_SPEED = 9.6;
    /**
     * The shot's reach: 9.6 × 16 = 153.6 blocks.
     */
    public static final double RANGE = SHOT_SPEED * SHOT_LIFETIME;
    public static final Vec3 MOUNT = new Vec3(0, 0.12, 2.35);
    public static final Vec3 MUZZLE = new Vec3(0, 0.12, 3.12);
    public static final float DAMAGE = 16.9f;
    /**
     * Used instead of DAMAGE when the shooter is an IFluxShipPilot.
     */
    public static final float SCOUT_DAMAGE = 8f;
    private static final double PANEL_DISTANCE = 1.5;

    public static Vec3 direction(FluxShipEntity ship, float partialTicks) {
        // Cabin-space +z is forward.
        return ship.rotateCabinOffset(new Vec3(0, 0, 1), partialTicks).normalize();
    }

    private static Vec3 cabinPoint(FluxShipEntity ship, Vec3 cabinSpace, float partialTicks) {
        return ship.getPosition(partialTicks).add(0, 0.5, 0)
                .add(ship.rotateCabinOffset(cabinSpace, partialTicks));
    }

    public static Vec3 muzzle(FluxShipEntity ship, float partialTicks) {
        // Traces from the cabin axis at muzzle height out to the muzzle, so a shot never spawns on
        // the far side of a wall. On a hit it steps back 0.01 along the shot direction to stay
        // outside the block.
        Vec3 origin = cabinPoint(ship, new Vec3(0, MUZZLE.y, 0), partialTicks);
        Vec3 muzzle = cabinPoint(ship, MUZZLE, partialTicks);
        HitResult block = ship.level().clip(new ClipContext(origin, muzzle,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ship));
        return block.getType() == HitResult.Type.MISS
                ? muzzle
                : block.getLocation().subtract(direction(ship, partialTicks).scale(0.01));
    }

    public static boolean fire(FluxShipEntity ship, LivingEntity shooter, int cooldown) {
        // Spawns nothing on the client, while the caller's cooldown is positive, or when the
        // shooter is not the controlling passenger or is dead. Partial tick 1 uses the current
        // tick's pose.
        if (ship.level().isClientSide() || cooldown > 0
                || ship.getControllingPassenger() != shooter || !shooter.isAlive()) {
            return false;
        }
        LaserEntity laser = LaserEntity.createShipShot(ship.level(), shooter, muzzle(ship, 1), direction(ship, 1),
                getShotDamage(shooter));
        return ship.level().addFreshEntity(laser);
    }

    public static float getShotDamage(LivingEntity shooter) {
        return shooter instanceof IFluxShipPilot ? SCOUT_DAMAGE : DAMAGE;
    }

    /** Height of the pilot's eye above the ship's position. */
    private static double eyeHeight(FluxShipEntity ship) {
        LivingEntity shooter = ship.getControllingPassenger();
        if (shooter == null) {
            // Used when nobody is piloting.
            return 1.67;
        }
        Vec3 attachment = shooter.getVehicleAttachmentPoint(ship);
        // The seat offset, minus the pilot's attachment height, plus the eye height gives the
        // eye's height above the ship's position.
        return ship.getPassengersRidingOffset() + -attachment.y + shooter.getEyeHeight();
    }

    public static Vec3 panelCenter(FluxShipEntity ship, float partialTicks) {
        Vec3 muzzle = MUZZLE;
        // The fraction is 1.5 / (3.12 + 153.6) ≈ 0.0096. The panel height is taken that far along
        // from the eye's height, measured from the pivot, to the muzzle height.
        double distance = muzzle.z + RANGE, fraction = PANEL_DISTANCE / distance;
        double eyeOfShooter = eyeHeight(ship) - 0.5;
        double y = Mth.lerp(fraction, eyeOfShooter, muzzle.y);
        return cabinPoint(ship, new Vec3(0, y, PANEL_DISTANCE), partialTicks);
    }

    /**
     * Block, entity or end-of-range point hit by the current shot direction. The ship itself
     * and its passengers are excluded.
     */
    public static Vec3 target(FluxShipEntity ship, float partialTicks) {
        Vec3 start = muzzle(ship, partialTicks), direction = direction(ship, partialTicks);
        // Blocks are traced over the full range first. The entity search then stops at the block
        // hit, and its squared-distance limit leaves out anything behind that block.
        HitResult block = ship.level().clip(new ClipContext(start, start.add(direction.scale(RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ship));
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(ship, start, block.getLocation(),
                ship.getBoundingBox().expandTowards(direction.scale(RANGE)).inflate(1),
                candidate -> candidate.isAlive()
                        && candidate.isPickable()
                        && !candidate.isSpectator()
                        && !(candidate instanceof LaserEntity)
                        && !(candidate instanceof IHoloGuiEntity)
                        && !candidate.isPassengerOfSameVehicle(ship),
                start.distanceToSqr(block.getLocation()));
        return entity == null ? block.getLocation() : entity.getLocation();
    }

    public static Vec3 sightOnPanel(FluxShipEntity ship, float partialTicks) {
        LivingEntity shooter = ship.getControllingPassenger();
        // Without a pilot, a synthetic eye at the default height stands in on the cabin axis.
        Vec3 eye = shooter == null
                ? cabinPoint(ship, new Vec3(0, eyeHeight(ship) - 0.5, 0), partialTicks)
                : shooter.getEyePosition(partialTicks);
        Vec3 targetDirection = target(ship, partialTicks).subtract(eye);
        Vec3 cabinForward = direction(ship, partialTicks);
        // Both depths are measured along the cabin's forward axis. Scaling the eye-to-target
        // vector by their ratio lands on the plane through the panel centre; panel depth 1.4 and
        // target depth 140 give a scale of 0.01.
        double eyeDistance = panelCenter(ship, partialTicks).subtract(eye).dot(cabinForward);
        double targetDistance = targetDirection.dot(cabinForward);
        // A target at almost zero depth would make the ratio blow up, so the panel centre is used
        // instead.
        if (Math.abs(targetDistance) < 1.0e-8) {
            return panelCenter(ship, partialTicks);
        }
        return eye.add(targetDirection.scale(eyeDistance / targetDistance));
    }
}
