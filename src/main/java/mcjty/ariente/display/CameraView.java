/*
 * Derives right, up and direction vectors from yaw and tilt, and projects local points onto them.
 * `direction` points from the center toward the eye, matching how `CameraPerspective` places the
 * eye. Yaw 0 with tilt 0 gives right (1,0,0), up (0,1,0) and direction (0,0,1).
 */
package mcjty.ariente.display;

import net.minecraft.world.phys.Vec3;

/** Right-handed, orthonormal screen basis for a camera rotated about local Y. */
public record CameraView(Vec3 right, Vec3 up, Vec3 direction) {

    public static CameraView of(double yawDegrees, int tiltDegrees) {
        double yaw = Math.toRadians(yawDegrees);
        double tilt = Math.toRadians(tiltDegrees);
        return new CameraView(
                new Vec3(Math.cos(yaw), 0.0, -Math.sin(yaw)),
                new Vec3(
                        -Math.sin(yaw) * Math.sin(tilt),
                        Math.cos(tilt),
                        -Math.cos(yaw) * Math.sin(tilt)),
                new Vec3(
                        Math.sin(yaw) * Math.cos(tilt),
                        Math.sin(tilt),
                        Math.cos(yaw) * Math.cos(tilt)));
    }

    public float screenX(float x, float y, float z) {
        return (float)(x * right.x + y * right.y + z * right.z);
    }

    public float screenY(float x, float y, float z) {
        // Negated so screen Y grows downward.
        return (float)-(x * up.x + y * up.y + z * up.z);
    }

    public float depth(float x, float y, float z) {
        // Larger values are closer to the eye along `direction`.
        return (float)(x * direction.x + y * direction.y + z * direction.z);
    }
}
