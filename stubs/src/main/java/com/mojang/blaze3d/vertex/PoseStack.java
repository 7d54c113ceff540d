// Stand-in for the game's pose stack: a stack of transformation matrices (org.joml) that renderers push, move and pop.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() { poses.addLast(new Pose(new Matrix4f(last().pose()), new Matrix3f(last().normal()))); }
    public void popPose() { poses.removeLast(); }
    public Pose last() { return poses.getLast(); }
    public void translate(double x, double y, double z) { last().pose().translate((float) x, (float) y, (float) z); }
    public void scale(float x, float y, float z) { last().pose().scale(x, y, z); last().normal().scale(1 / x, 1 / y, 1 / z); }
    public void rotate(Quaternionfc rotation) { last().pose().rotate(rotation); last().normal().rotate(rotation); }

    public record Pose(Matrix4f pose, Matrix3f normal) {}
}
