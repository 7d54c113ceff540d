// Stand-in for the game's camera: position and rotation (its entity's eyes, on update; detached in
// the third person views, 4 blocks behind or in front of them), view rotation, projection and culling frustum.
package net.minecraft.client;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float fov = 70, depthFar = 1024;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Matrix4f projection = new Matrix4f();
    private final AttributeProbe probe = new AttributeProbe();
    private Frustum cullFrustum, capturedFrustum;
    private boolean capture, detached;

    public void setLevel(Level level) {}
    public void setEntity(Entity entity) { this.entity = entity; }
    public Entity entity() { return entity; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public Vector3f upVector() { return up; }
    public boolean isDetached() { return detached; }
    /**
     * The camera always reports open air in this stub, unlike the game, which returns the fog type
     * of the water, lava or powder snow the camera is in.
     */
    public FogType getFluidInCamera() { return FogType.ATMOSPHERIC; }
    public AttributeProbe attributeProbe() { return probe; }
    public void setPosition(Vec3 pos) { position = pos; }

    public void update(DeltaTracker delta) {
        float pt = delta.getGameTimeDeltaPartialTick(true);
        if (entity == null) return;
        CameraType view = Minecraft.getInstance().options.getCameraType();
        detached = !view.isFirstPerson();
        boolean front = view == CameraType.THIRD_PERSON_FRONT;
        setRotation(entity.getViewYRot(pt) + (front ? 180 : 0), front ? -entity.getViewXRot(pt) : entity.getViewXRot(pt), 0);
        setPosition(entity.getEyePosition(pt));
        // The detached camera always sits a full 4 blocks from the eyes in this stub, unlike the
        // game, which pulls it closer when blocks are in the way.
        if (detached) setPosition(position.add(new Vec3(rotation.transform(new Vector3f(0, 0, 4)))));
    }

    public void setRotation(float yaw, float pitch, float roll) {
        float d = (float) Math.PI / 180F;
        rotation.rotationYXZ((float) Math.PI - yaw * d, -pitch * d, -roll * d).transform(0, 1, 0, up);
    }

    /** The rotation from world space into view space. */
    public Matrix4f getViewRotationMatrix(Matrix4f dest) { return dest.rotation(new Quaternionf(rotation).conjugate()); }

    public void setupPerspective(float near, float far, float fov, int width, int height) {
        this.fov = fov;
        depthFar = far;
        projection.setPerspective((float) Math.toRadians(fov), (float) width / height, near, far);
    }

    /** The next culling frustum is kept and used for culling from then on. */
    public void captureFrustum() { capture = true; }

    public void prepareCullFrustum(Matrix4f view, Matrix4f projection, Vec3 pos) {
        cullFrustum = new Frustum(view, projection);
        cullFrustum.prepare(pos.x, pos.y, pos.z);
        if (capture) capturedFrustum = cullFrustum;
        capture = false;
    }

    public Frustum getCullFrustum() { return capturedFrustum != null ? capturedFrustum : cullFrustum; }

    public void extractRenderState(CameraRenderState state, DeltaTracker delta) {
        state.pos = position;
        state.blockPos = blockPosition();
        state.hudFov = fov;
        state.depthFar = depthFar;
        state.projectionMatrix = new Matrix4f(projection);
        state.viewRotationMatrix = getViewRotationMatrix(new Matrix4f());
    }

    /** Reads the environment (sky, fog, light) at the camera; the stand-in has none. */
    public static class AttributeProbe {
        public void tick(Level level, Vec3 position) {}
    }
}
