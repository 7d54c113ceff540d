/*
 * Flood-fills open space outward from a camera block to record the block surfaces it can see and
 * the living entities in view, then packs them into an NBT tag. scan runs a breadth-first search
 * over cells addressed by their offset from the camera, each packed into 24 bits. A per-thread
 * workspace holds a flag byte per cell, the queue and a fluid bitset. closedFaces decides which
 * block faces stop the fill, and ConnectedView reads blocks only from chunks already loaded. The
 * recorded blocks are trimmed of hidden fluid and, if there are too many, of the farthest distance
 * shells; entities are then filtered against the cells the fill reached, and pack, offset and
 * paletteId decode the resulting Blocks array.
 */
package mcjty.ariente.blocks.utility.camera;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Captures the visible surface blocks and nearby entities in front of a camera. */
public class CameraCapture {
    public static final int MIN_RANGE = 8;
    public static final int DEFAULT_RANGE = 30;
    public static final int MAX_RANGE = 100;
    /**
     * MAX_BLOCKS caps the Blocks array and MAX_ENTITIES caps the Entities list of one scan.
     */
    public static final int MAX_BLOCKS = 16_384;
    public static final int MAX_ENTITIES = 16;
    public static final int ORIGIN_DISTANCE = 2;

    /** Upper bound on the number of cells queued by the breadth-first scan. */
    private static final int MAX_SPACE_CELLS = 2_200_000;
    /**
     * Layout of each cell's flag byte: the low six bits mark closed faces indexed by Direction
     * ordinal, REACHED marks a cell the fill has entered, and KNOWN marks a cell already
     * classified.
     */
    private static final int FACE_MASK = 0b111111;
    private static final int REACHED = 1 << 6;
    private static final int KNOWN = 1 << 7;
    /**
     * Cached once, because Direction.values() returns a new array on each call.
     */
    private static final Direction[] DIRECTIONS = Direction.values();
    /**
     * Cell index of offset (0,0,0), the camera's own cell; each axis is stored with a bias of 128
     * in its own byte.
     */
    private static final int ORIGIN = 128 | (128 << 8) | (128 << 16);

    /** One reusable scan buffer per thread. */
    private static final ThreadLocal<ScanWorkspace> WORKSPACE = ThreadLocal.withInitial(ScanWorkspace::new);

    /**
     * True when the vector from the origin lies on or in front of the plane through it facing
     * normal; a vector at right angles to normal counts as in front.
     */
    public static boolean inFront(Vec3 relative, Direction normal) {
        return relative.dot(Vec3.atLowerCornerOf(normal.getUnitVec3i())) >= 0;
    }

    public static CompoundTag scan(Level level, BlockPos camera, Direction normal) {
        return scan(level, camera, normal, DEFAULT_RANGE);
    }

    /**
     * Rejects a range outside MIN_RANGE..MAX_RANGE, and resets the thread's reused workspace on
     * every call before filling it.
     */
    public static CompoundTag scan(Level level, BlockPos camera, Direction normal, int range) {
        if (range < MIN_RANGE || range > MAX_RANGE) {
            throw new IllegalArgumentException("Invalid camera range");
        }
        // The origin sits ORIGIN_DISTANCE blocks behind the camera, and every distance and
        // front/back test uses it, so cells beside and just behind the camera still count as in
        // front.
        BlockPos origin = camera.relative(normal, -ORIGIN_DISTANCE);
        Vec3 center = Vec3.atCenterOf(origin);
        Vec3 cameraCenter = Vec3.atCenterOf(camera);
        ConnectedView view = new ConnectedView(level, camera);
        ScanWorkspace workspace = WORKSPACE.get();
        // Clearing every flag byte is what lets the thread's workspace be reused between scans.
        Arrays.fill(workspace.cells, (byte)0);
        workspace.fluids.clear();
        // The camera cell starts reached with no closed faces, so the fill can leave it in all six
        // directions; its block is never read or recorded.
        workspace.cells[ORIGIN] = (byte)(KNOWN | REACHED);
        workspace.queue[0] = ORIGIN;
        int tail = 1;

        int rangeSquared = range * range;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        Map<BlockState, Integer> shapeMasks = new IdentityHashMap<>();
        Map<BlockState, Integer> paletteIds = new HashMap<>();
        ListTag palette = new ListTag();
        LongArrayList blocks = new LongArrayList();

        // Entries from head to tail are reached cells still to expand, so cells are processed in
        // breadth-first order from the camera.
        for (int head = 0; head < tail; head++) {
            int current = workspace.queue[head];
            int x = (current & 0xff) - 128;
            int y = ((current >> 8) & 0xff) - 128;
            int z = ((current >> 16) & 0xff) - 128;
            int closedFaces = workspace.cells[current] & FACE_MASK;
            for (Direction direction : DIRECTIONS) {
                if ((closedFaces & (1 << direction.ordinal())) != 0) {
                    continue;
                }
                int nx = x + direction.getStepX();
                int ny = y + direction.getStepY();
                int nz = z + direction.getStepZ();
                // Stepping the packed index directly works because a ±1 step in one byte never
                // carries or borrows: with range at most 100, reached cells stay within about ±103
                // of the camera, far from 0 or 255.
                int next = current + direction.getStepX()
                        + (direction.getStepY() << 8)
                        + (direction.getStepZ() << 16);
                // Masked to 0..255 because the stored byte is negative once KNOWN is set.
                int flags = workspace.cells[next] & 0xff;
                if ((flags & REACHED) != 0) {
                    continue;
                }
                // A cell is classified only once, the first time any reached neighbour looks at
                // it.
                if ((flags & KNOWN) == 0) {
                    int ox = nx + normal.getStepX() * ORIGIN_DISTANCE;
                    int oy = ny + normal.getStepY() * ORIGIN_DISTANCE;
                    int oz = nz + normal.getStepZ() * ORIGIN_DISTANCE;
                    // Drops cells beyond range of the origin or behind its plane. Example: facing
                    // UP with range 30, offset (0,28,0) gives oy 30 and 900, so it is kept, while
                    // (0,29,0) gives 961 and is closed off.
                    if (ox * ox + oy * oy + oz * oz > rangeSquared
                            || ox * normal.getStepX() + oy * normal.getStepY() + oz * normal.getStepZ() < 0) {
                        // KNOWN with every face closed means the cell is never entered and never
                        // recorded.
                        workspace.cells[next] = (byte)(KNOWN | FACE_MASK);
                        continue;
                    }
                    pos.set(camera.getX() + nx, camera.getY() + ny, camera.getZ() + nz);
                    // Unloaded chunks are not loaded; they act as walls.
                    if (!view.isLoaded(pos)) {
                        workspace.cells[next] = (byte)(KNOWN | FACE_MASK);
                        continue;
                    }
                    BlockState state = view.getBlockState(pos);
                    flags = KNOWN | closedFaces(state, view, pos, shapeMasks);
                    workspace.cells[next] = (byte)flags;
                    // Fluids without a rendered model are tracked so only their exposed surface is kept.
                    if (!state.isAir()) {
                        if (state.getRenderShape() == RenderShape.INVISIBLE && !state.getFluidState().isEmpty()) {
                            workspace.fluids.set(next);
                        }
                        // Palette entries are added in first-seen order, so a state's id is its
                        // index in Palette.
                        int id = paletteIds.computeIfAbsent(state, key -> {
                            palette.add(NbtUtils.writeBlockState(key));
                            return palette.size() - 1;
                        });
                        // Every non-air block the fill meets is recorded, including solid ones it
                        // cannot enter, which makes them visible surfaces; the cell index goes in
                        // the low 24 bits and the palette id above, the same layout as pack.
                        blocks.add(next | ((long)id << 24));
                    }
                }
                // Enter the neighbour only if its face towards the current cell is open and the queue has room.
                if ((flags & (1 << direction.getOpposite().ordinal())) != 0 || tail >= MAX_SPACE_CELLS) {
                    // Once the queue is full, cells are still classified and recorded but no more
                    // are entered.
                    continue;
                }
                // A KNOWN but unreached cell can still be entered later from another side whose
                // face is open.
                workspace.cells[next] = (byte)(flags | REACHED);
                workspace.queue[tail++] = next;
            }
        }

        LongArrayList surfaces = new LongArrayList(Math.min(MAX_BLOCKS, blocks.size()));
        // Histogram of kept surfaces by squared distance from the origin; every recorded cell
        // passed the range test, so its index is at most rangeSquared.
        int[] distances = new int[rangeSquared + 1];
        for (int i = 0; i < blocks.size(); i++) {
            long packed = blocks.getLong(i);
            int cell = (int)(packed & 0xffffff);
            // Non-fluid blocks are always kept; a fluid cell is kept only if it touches a reached
            // non-fluid cell, which drops the inside of any water the fill passed through.
            if (!workspace.fluids.get(cell) || fluidSurface(workspace, cell)) {
                surfaces.add(packed);
                distances[distanceSquared(cell, normal)]++;
            }
        }

        int cutoff = rangeSquared;
        int count = surfaces.size();
        // Over the cap, whole distance shells are kept: cutoff becomes the largest squared
        // distance whose running total still fits. Example: if shells up to 400 hold 16,000 blocks
        // and shell 401 adds 500, cutoff is 400 and count 16,000, exactly the blocks the next loop
        // copies.
        if (count > MAX_BLOCKS) {
            count = 0;
            // If the nearest shell alone exceeds MAX_BLOCKS, cutoff stays -1 and no block is kept.
            cutoff = -1;
            for (int distance = 0; distance <= rangeSquared && count + distances[distance] <= MAX_BLOCKS; distance++) {
                count += distances[distance];
                cutoff = distance;
            }
        }
        long[] captured = new long[count];
        int index = 0;
        for (int i = 0; i < surfaces.size(); i++) {
            long packed = surfaces.getLong(i);
            if (distanceSquared((int)(packed & 0xffffff), normal) <= cutoff) {
                captured[index++] = packed;
            }
        }

        ListTag entities = new ListTag();
        // The box around the origin block only pre-filters; the sphere, plane and visibility tests
        // come next.
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(origin).inflate(range), entity -> entity.isAlive() && !entity.isInvisible()
                        && !entity.isSpectator());
        // Nearest to the origin first, so the MAX_ENTITIES limit keeps the closest.
        nearby.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(center)));
        for (LivingEntity entity : nearby) {
            Vec3 target = entity.getBoundingBox().getCenter();
            Vec3 relative = target.subtract(center);
            BlockPos offset = BlockPos.containing(target).subtract(camera);
            // Kept only if the bounding-box centre is within the kept shells, in front of the
            // origin plane, and in a cell the fill reached; the range test runs first, which keeps
            // the offset small enough for pack.
            if (relative.lengthSqr() > cutoff || !inFront(relative, normal)
                    || (workspace.cells[(int)pack(offset, 0)] & REACHED) == 0) {
                continue;
            }
            CompoundTag marker = new CompoundTag();
            // Marker positions are measured from the camera's centre rather than the origin,
            // rounded to 1/8 block.
            relative = target.subtract(cameraCenter);
            marker.putFloat("X", (float)(Math.round(relative.x * 8) / 8.0));
            marker.putFloat("Y", (float)(Math.round(relative.y * 8) / 8.0));
            marker.putFloat("Z", (float)(Math.round(relative.z * 8) / 8.0));
            marker.putInt("Color", entity instanceof Player ? 0x78edff : 0xffbd70);
            entities.add(marker);
            if (entities.size() == MAX_ENTITIES) {
                break;
            }
        }

        CompoundTag result = new CompoundTag();
        result.putInt("Facing", normal.get3DDataValue());
        result.putInt("Range", range);
        // Every recorded surface within this squared radius of the origin is in Blocks.
        result.putInt("SurfaceRadiusSquared", cutoff);
        result.put("Palette", palette);
        result.putLongArray("Blocks", captured);
        result.put("Entities", entities);
        return result;
    }

    /**
     * Each axis must lie in -128..127 and the id must be non-negative, or fields overlap;
     * pack(offset, 0) equals the workspace cell index.
     */
    public static long pack(BlockPos offset, int paletteId) {
        return (offset.getX() + 128L)
                | ((offset.getY() + 128L) << 8)
                | ((offset.getZ() + 128L) << 16)
                | ((long)paletteId << 24);
    }

    public static BlockPos offset(long packed) {
        return new BlockPos(
                (int)(packed & 0xff) - 128,
                (int)((packed >> 8) & 0xff) - 128,
                (int)((packed >> 16) & 0xff) - 128);
    }

    /**
     * Every bit above the 24 coordinate bits belongs to the palette id.
     */
    public static int paletteId(long packed) {
        return (int)(packed >>> 24);
    }

    /**
     * Measured from the origin two blocks behind the camera, not from the camera cell.
     */
    private static int distanceSquared(int cell, Direction normal) {
        int x = (cell & 0xff) - 128 + normal.getStepX() * ORIGIN_DISTANCE;
        int y = ((cell >> 8) & 0xff) - 128 + normal.getStepY() * ORIGIN_DISTANCE;
        int z = ((cell >> 16) & 0xff) - 128 + normal.getStepZ() * ORIGIN_DISTANCE;
        return x * x + y * y + z * z;
    }

    /**
     * True if any of the six neighbours is a reached non-fluid cell, meaning the fluid face is
     * exposed to open space the fill entered.
     */
    private static boolean fluidSurface(ScanWorkspace workspace, int cell) {
        for (Direction direction : DIRECTIONS) {
            int next = cell + direction.getStepX()
                    + (direction.getStepY() << 8)
                    + (direction.getStepZ() << 16);
            if ((workspace.cells[next] & REACHED) != 0 && !workspace.fluids.get(next)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the six-bit closed-face mask: 0 for air, all six for states that render as solid
     * cubes, otherwise one bit per side fully covered by the visual shape. States whose block has
     * a dynamic shape are recomputed each time; others are cached in the per-scan map.
     */
    private static int closedFaces(BlockState state, BlockGetter view, BlockPos pos, Map<BlockState, Integer> cache) {
        if (state.isAir()) {
            return 0;
        }
        boolean dynamic = state.getBlock().hasDynamicShape();
        Integer saved = dynamic ? null : cache.get(state);
        if (saved != null) {
            return saved;
        }
        int mask = 0;
        if (state.isSolidRender()) {
            mask = FACE_MASK;
        } else {
            VoxelShape shape = state.getVisualShape(view, pos, CollisionContext.empty());
            for (Direction direction : DIRECTIONS) {
                if (Block.isFaceFull(shape, direction)) {
                    mask |= 1 << direction.ordinal();
                }
            }
        }
        if (!dynamic) {
            cache.put(state, mask);
        }
        return mask;
    }

    /**
     * Holds a flag byte for every possible 24-bit cell index, the breadth-first queue and the
     * fluid bits, all reused across scans on one thread.
     */
    private static class ScanWorkspace {
        private final byte[] cells = new byte[1 << 24];
        private final int[] queue = new int[MAX_SPACE_CELLS];
        private final BitSet fluids = new BitSet(1 << 24);
    }

    /** Block view over already loaded chunks that treats the camera's own block as air. */
    private static class ConnectedView implements BlockGetter {
        private final Level level;
        private final BlockPos camera;
        /**
         * Last chunk looked up; the MIN_VALUE coordinates force a lookup on first use.
         */
        private int chunkX = Integer.MIN_VALUE;
        private int chunkZ = Integer.MIN_VALUE;
        private LevelChunk chunk;

        private ConnectedView(Level level, BlockPos camera) {
            this.level = level;
            this.camera = camera;
        }

        @Override
        public BlockEntity getBlockEntity(BlockPos pos) {
            updateChunk(pos);
            return chunk == null ? null : chunk.getBlockEntity(pos, LevelChunk.EntityCreationType.CHECK);
        }

        private void updateChunk(BlockPos pos) {
            int x = pos.getX() >> 4;
            int z = pos.getZ() >> 4;
            if (x != chunkX || z != chunkZ) {
                chunkX = x;
                chunkZ = z;
                // getChunkNow returns null for a chunk that is not loaded instead of loading it.
                chunk = level.getChunkSource().getChunkNow(x, z);
            }
        }

        private boolean isLoaded(BlockPos pos) {
            updateChunk(pos);
            return chunk != null;
        }

        @Override
        public BlockState getBlockState(BlockPos pos) {
            updateChunk(pos);
            // Unloaded positions read as bedrock and the camera's own position as air.
            return chunk == null ? Blocks.BEDROCK.defaultBlockState()
                    : pos.equals(camera) ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
        }

        @Override
        public FluidState getFluidState(BlockPos pos) {
            return getBlockState(pos).getFluidState();
        }

        @Override
        public int getHeight() {
            return level.getHeight();
        }

        @Override
        public int getMinY() {
            return level.getMinY();
        }
    }
}
