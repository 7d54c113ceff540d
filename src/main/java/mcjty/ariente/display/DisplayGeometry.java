/*
 * Lays out display tiles that face the same way side by side as one screen, each tile 64 pixels
 * wide, and maps player views onto it. Neighbours are found along the direction counter-clockwise
 * of the facing, which is also the direction of growing pixel x. A module belongs to one tile but
 * may reach into tiles further along the row, so placement and hit tests also scan up to 8 tiles
 * back for modules owned there. Projection turns a look ray into pixel coordinates, and drag
 * positions feed back into the same placement checks.
 */
package mcjty.ariente.display;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class DisplayGeometry {

    public static final int PIXELS = 64;
    /**
     * Grid step in pixels for module positions; it is also the height of the strip at the bottom
     * of the screen that modules may not use.
     */
    public static final int SNAP = 4;

    public static Direction facing(DisplayBaseTile tile) {
        return tile.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
    }

    public static DisplayBaseTile neighbor(DisplayBaseTile tile, int offset) {
        Level level = tile.getLevel();
        // Offset 0 is the tile itself; any other tile must be loaded, be a display and share the
        // facing, otherwise null ends the row.
        BlockPos pos = tile.getBlockPos().relative(facing(tile).getCounterClockWise(), offset);
        return level != null && level.hasChunkAt(pos)
                && level.getBlockEntity(pos) instanceof DisplayBaseTile other
                && facing(other) == facing(tile) ? other : null;
    }

    /**
     * Walks back to the first tile of the row, then collects tiles forward; heights are not
     * compared here.
     */
    public static List<DisplayBaseTile> row(DisplayBaseTile tile) {
        DisplayBaseTile left = tile;
        while (neighbor(left, -1) != null) {
            left = neighbor(left, -1);
        }

        List<DisplayBaseTile> row = new ArrayList<>();
        for (DisplayBaseTile next = left; next != null; next = neighbor(next, 1)) {
            row.add(next);
        }
        return row;
    }

    public static boolean overlaps(int x, int y, int w, int h, int ox, int oy, int ow, int oh) {
        // Rectangles are half-open, so touching edges do not overlap: x=0,w=16 against ox=16 fails
        // on 16 > 16.
        return x < ox + ow && x + w > ox && y < oy + oh && y + h > oy;
    }

    public static boolean fits(DisplayBaseTile tile, int x, int y, DisplayModuleType.Size size) {
        // The start x must lie on this tile, and the bottom edge must stay within height*64-4: a
        // two-high tile leaves 124 pixels, so a 32-pixel module fits up to y=92.
        if (x < 0 || x >= PIXELS || y < 0 || y + size.height() > tile.getHeight() * PIXELS - SNAP) {
            return false;
        }

        // The loop bound counts how many further tiles the module reaches into: x=48 with width 32
        // gives 79/64 = 1, so one neighbour of the same height is needed.
        for (int offset = 1; offset <= (x + size.width() - 1) / PIXELS; offset++) {
            DisplayBaseTile other = neighbor(tile, offset);
            if (other == null || other.getHeight() != tile.getHeight()) {
                return false;
            }
        }
        return true;
    }

    public static boolean canPlace(DisplayBaseTile tile, DisplayModuleType.Size size, int x, int y) {
        return canPlace(tile, size, x, y, null);
    }

    public static boolean canPlace(DisplayBaseTile tile, DisplayModuleType.Size size, int x, int y,
            InstalledModule exclude) {
        // The module limit is skipped when the excluded module already belongs to this tile, so
        // moving it within the tile is not blocked by the count.
        if ((exclude == null || !tile.modules().contains(exclude)) && tile.modules().size() >= DisplayBaseTile.MAX_MODULES
                || !fits(tile, x, y, size)) {
            return false;
        }

        // Modules owned by tiles up to 8 back are shifted into this tile's pixel space: a module
        // at x=40 on the tile one back sits at -24 here.
        for (int offset = -8; offset <= (x + size.width() - 1) / PIXELS; offset++) {
            DisplayBaseTile owner = neighbor(tile, offset);
            if (owner == null) {
                continue;
            }
            for (InstalledModule installed : owner.modules()) {
                if (installed != exclude && overlaps(x, y, size.width(), size.height(),
                        installed.x() + offset * PIXELS, installed.y(),
                        installed.size().width(), installed.size().height())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static ModuleHit moduleAt(Hit hit) {
        // Scans from the hit tile backwards until the row breaks or 8 tiles back, moving the hit x
        // into each owner's space by adding 64 per step back.
        for (int offset = 0; offset >= -8; offset--) {
            DisplayBaseTile owner = neighbor(hit.tile(), offset);
            if (owner == null) {
                break;
            }
            int x = hit.x() - offset * PIXELS;
            for (InstalledModule module : owner.modules()) {
                // Modules that no longer fit their owner's row are not hittable; the result
                // carries the hit relative to the module's top-left corner.
                if (module.contains(x, hit.y()) && fits(owner, module.x(), module.y(), module.size())) {
                    return new ModuleHit(owner, module, x - module.x(), hit.y() - module.y());
                }
            }
        }
        return null;
    }

    public static boolean sameScreen(DisplayBaseTile source, DisplayBaseTile target) {
        if (source.getLevel() != target.getLevel() || source.getBlockPos().getY() != target.getBlockPos().getY()
                || facing(source) != facing(target) || source.getHeight() != target.getHeight()) {
            return false;
        }

        Direction right = facing(source).getCounterClockWise();
        BlockPos delta = target.getBlockPos().subtract(source.getBlockPos());
        // Projects the position difference onto the row direction; the check that follows rejects
        // a target that is not on the source's row line.
        int offset = delta.getX() * right.getStepX() + delta.getZ() * right.getStepZ();
        if (!source.getBlockPos().relative(right, offset).equals(target.getBlockPos())) {
            return false;
        }
        int step = Integer.signum(offset);
        // Every tile between source and target must be present as a neighbour; an offset of 0
        // skips the loop and the tile counts as its own screen.
        for (int i = step; step != 0 && Math.abs(i) <= Math.abs(offset); i += step) {
            if (neighbor(source, i) == null) {
                return false;
            }
        }
        return true;
    }

    public static DragPosition dragPosition(DisplayBaseTile source, InstalledModule module, Hit start, Hit current) {
        // floorDiv rounds negative values down, so a raw x of -3 snaps to -4 and the module lands
        // on the previous tile.
        int x = Math.floorDiv(module.x() + current.x() - start.x(), SNAP) * SNAP;
        int y = Math.floorDiv(module.y() + current.y() - start.y(), SNAP) * SNAP;
        // The snapped x is in source-tile space: x=-8 gives tile offset -1 and local x 56.
        int offset = Math.floorDiv(x, PIXELS);
        DisplayBaseTile target = neighbor(source, offset);
        int localX = Math.floorMod(x, PIXELS);
        boolean valid = target != null && sameScreen(source, target)
                && canPlace(target, module.size(), localX, y, module);
        return new DragPosition(target, localX, y, x, valid);
    }

    public static Hit intersect(DisplayBaseTile tile, Player player, double reach) {
        Hit hit = project(tile, player, reach, player.getLookAngle());
        // Hits outside the tile's own face or inside the bottom strip are treated as misses.
        return hit == null || hit.x() < 0 || hit.x() >= PIXELS || hit.y() < 0
                || hit.y() >= tile.getHeight() * PIXELS - SNAP ? null : hit;
    }

    public static Hit project(DisplayBaseTile tile, Player player, double reach, Vec3 look) {
        Vec3 eye = player.getEyePosition();
        Direction facing = facing(tile);
        Vec3 normal = Vec3.atLowerCornerOf(facing.getUnitVec3i());
        double denominator = look.dot(normal);
        // Only rays heading against the facing normal, toward the screen's front, can hit;
        // near-parallel rays are rejected.
        if (denominator >= -0.0001) {
            return null;
        }

        Vec3 center = Vec3.atCenterOf(tile.getBlockPos());
        // Solves for the ray parameter at which eye plus look times distance meets the plane
        // through the block centre, and rejects it behind the eye or past the reach.
        double distance = center.subtract(eye).dot(normal) / denominator;
        if (distance < 0 || distance > reach) {
            return null;
        }

        Vec3 point = eye.add(look.scale(distance));
        Vec3 right = Vec3.atLowerCornerOf(facing.getCounterClockWise().getUnitVec3i());
        // x runs 0 to 64 across the block: a point 0.25 to the right of centre gives (0.25+0.5)*64
        // = 48. y counts down from the top of the tile stack.
        int x = (int) Math.floor((point.subtract(center).dot(right) + 0.5D) * PIXELS);
        int y = (int) Math.floor((tile.getBlockPos().getY() + tile.getHeight() - point.y) * PIXELS);
        BlockHitResult obstruction = tile.getLevel().clip(new ClipContext(eye, point,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Any collider the ray meets before the plane point blocks the hit, with a small tolerance
        // for the point itself.
        if (obstruction.getType() != HitResult.Type.MISS && eye.distanceToSqr(obstruction.getLocation())
                + 0.0001 < distance * distance) {
            return null;
        }
        return new Hit(tile, x, y, distance);
    }

    public record Hit(DisplayBaseTile tile, int x, int y, double distance) {

        /**
         * Integer division truncates toward zero, so unlike dragPosition a negative coordinate
         * snaps up: -3 becomes 0.
         */
        public int snapX() { return (x / SNAP) * SNAP; }
        public int snapY() { return (y / SNAP) * SNAP; }
    }

    /**
     * sourceX keeps the snapped x in the source tile's space, while x is local to target.
     */
    public record DragPosition(DisplayBaseTile target, int x, int y, int sourceX, boolean valid) {
    }

    public record ModuleHit(DisplayBaseTile owner, InstalledModule module, int x, int y) {
    }
}
