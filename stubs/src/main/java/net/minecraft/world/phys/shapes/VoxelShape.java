// Stand-in for the game's voxel shape: a union of boxes in block-local units, clipped by rays.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    public void forAllBoxes(Shapes.DoubleLineConsumer consumer) {
        for (AABB b : boxes) consumer.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }

    /** True when one box covers the whole block face on the given side. */
    public boolean coversFace(Direction side) {
        return boxes.stream().anyMatch(b -> (side.getAxisDirection() == Direction.AxisDirection.POSITIVE
                ? side.getAxis().choose(b.maxX, b.maxY, b.maxZ) >= 1 : side.getAxis().choose(b.minX, b.minY, b.minZ) <= 0)
                && (side.getAxis() == Direction.Axis.X || b.minX <= 0 && b.maxX >= 1)
                && (side.getAxis() == Direction.Axis.Y || b.minY <= 0 && b.maxY >= 1)
                && (side.getAxis() == Direction.Axis.Z || b.minZ <= 0 && b.maxZ >= 1));
    }

    /** The first point where the segment enters this shape placed at pos, with the face it enters. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 best = null;
        AABB bestBox = null;
        for (AABB box : boxes) {
            AABB moved = box.move(pos.getX(), pos.getY(), pos.getZ());
            Vec3 hit = moved.clip(from, to).orElse(null);
            if (hit != null && (best == null || hit.distanceToSqr(from) < best.distanceToSqr(from))) {
                best = hit;
                bestBox = moved;
            }
        }
        if (best == null) return null;
        Vec3 d = to.subtract(from);
        Direction face = Direction.getApproximateNearest(-d.x, -d.y, -d.z);
        double[] p = {best.x, best.y, best.z}, lo = {bestBox.minX, bestBox.minY, bestBox.minZ}, hi = {bestBox.maxX, bestBox.maxY, bestBox.maxZ}, dir = {d.x, d.y, d.z};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        for (int i = 0; i < 3; i++) {
            if (dir[i] > 0 && Math.abs(p[i] - lo[i]) < 1e-7) face = faces[i][0];
            if (dir[i] < 0 && Math.abs(p[i] - hi[i]) < 1e-7) face = faces[i][1];
        }
        // A zero-length segment is not rejected here, unlike the game, which gives null for it. A
        // start inside a box hits at from itself with inside set, while the game puts that hit a
        // thousandth of the segment past from.
        return new BlockHitResult(best, face, pos, best.equals(from) && bestBox.contains(from));
    }
}
