/*
 * Builds view and projection matrices that frame a sphere of the given radius around `center`,
 * seen from along the basis direction. The eye distance is chosen so the sphere fits the narrower
 * of the vertical and horizontal half-angles, and the zoom percentage then narrows the field of
 * view.
 */
package mcjty.ariente.display;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Right-handed, self-contained OpenGL-style matrices for linked camera views. */
public record CameraPerspective(Matrix4f view, Matrix4f projection, Vec3 eye) {

    private static final double HALF_FIELD_OF_VIEW = Math.toRadians(30.0);

    public static CameraPerspective of(Vec3 center, float radius, CameraView basis, int width, int height, int zoom) {
        float aspect = (float) width / height;
        double fitAngle = Math.min(HALF_FIELD_OF_VIEW,
                Math.atan(Math.tan(HALF_FIELD_OF_VIEW) * aspect));
        // The sphere fits when distance = radius / sin(angle), plus a 5% margin. Radius 30 with
        // aspect at least 1 gives 30 / 0.5 * 1.05 = 63, and never less than 4.
        double distance = Math.max(4.0, Math.max(0.5, radius) / Math.sin(fitAngle) * 1.05);
        Vec3 eye = center.add(basis.direction().scale(distance));

        Matrix4f view = new Matrix4f().lookAt(
                (float) eye.x, (float) eye.y, (float) eye.z,
                (float) center.x, (float) center.y, (float) center.z,
                (float) basis.up().x, (float) basis.up().y, (float) basis.up().z);
        // Zoom 100 keeps 60 degrees, while zoom 200 halves the tangent, giving about 32 degrees.
        float fieldOfView = (float)(2.0 * Math.atan(
                Math.tan(HALF_FIELD_OF_VIEW) * 100.0 / Math.max(1, zoom)));
        // The near plane sits halfway to the sphere's front surface, and the far plane lies past
        // the back with 16 blocks of slack.
        float near = (float) Math.max(0.05, (distance - radius) * 0.5);
        Matrix4f projection = new Matrix4f().perspective(
                fieldOfView, aspect, near, (float) (distance + radius * 2.0F + 16.0));
        return new CameraPerspective(view, projection, eye);
    }
}
