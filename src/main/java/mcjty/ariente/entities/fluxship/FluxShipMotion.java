package mcjty.ariente.entities.fluxship;

import net.minecraft.world.phys.Vec3;

/** Damped-spring estimator that follows a networked target position. */
public class FluxShipMotion {
    private Vec3 target;
    private Vec3 velocity;
    private int age;

    public void accept(Vec3 newTarget) {
        target = newTarget;
        age = 0;
    }

    public void reset(Vec3 origin) {
        accept(origin);
        velocity = null;
    }

    /**
     * Returns the position for this tick and advances the packet age by one tick.
     */
    public Vec3 advance(Vec3 current, Vec3 targetVelocity) {
        if (target == null) target = current;

        // Too far from the target: snap to it and adopt the target's velocity.
        if (current.distanceToSqr(target) > 64 * 64) {
            velocity = targetVelocity;
            return target;
        }
        if (velocity == null) velocity = targetVelocity;

        // Extrapolate the target by the packet's age, offset into [-3,2] ticks.
        Vec3 desired = target.add(targetVelocity.scale(Math.min(age, 5) - 3));
        // Blend the packet velocity with a spring towards the desired point, fading the
        // velocity feed-forward out as the packet ages.
        double feedForward = Math.max(0, 1 - Math.max(0, age - 5) / 5.0);
        Vec3 targetVelocityEstimate = targetVelocity.scale(feedForward).add(desired.subtract(current).scale(0.18));
        Vec3 newVelocity = velocity.lerp(targetVelocityEstimate, 0.35);

        // Limit how much the velocity may change in a single tick.
        Vec3 acceleration = newVelocity.subtract(velocity);
        double movementLength = targetVelocity.length();
        // The per-tick change is capped at max(0.1, 6% of target speed). A stationary target skips
        // the cap so the ship can brake freely.
        double maxAcceleration = Math.max(0.1, movementLength * 0.06);
        if (targetVelocity.lengthSqr() > 1.0e-6 && acceleration.lengthSqr() > maxAcceleration * maxAcceleration) {
            newVelocity = velocity.add(acceleration.normalize().scale(maxAcceleration));
        }
        velocity = newVelocity;
        age++;

        // Once everything has come to rest, the ship settles exactly on the target with zero
        // velocity.
        if (targetVelocity.lengthSqr() < 1.0e-6 && velocity.lengthSqr() < 1.0e-6
                && current.distanceToSqr(target) < 1.0e-6) {
            velocity = Vec3.ZERO;
            return target;
        }
        return current.add(velocity);
    }
}
