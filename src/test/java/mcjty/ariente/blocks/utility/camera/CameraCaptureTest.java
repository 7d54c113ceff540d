package mcjty.ariente.blocks.utility.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.List;

import mcjty.ariente.Game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class CameraCaptureTest {

    /**
     * JUnit makes a new instance for each test, so each test scans the level of a new Game.
     */
    private final ServerLevel level = new Game().level();

    private void set(Block block, int x, int y, int z) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    private static List<String> offsets(CompoundTag capture) {
        // The packed positions are decoded to offsets from the camera and sorted, so the scan
        // order does not matter.
        return Arrays.stream(capture.getLongArray("Blocks").orElseThrow()).mapToObj(p -> CameraCapture.offset(p).toShortString()).sorted().toList();
    }

    @Test
    void keepsTheSphereAroundTheOriginTwoBlocksBehindAndWhatIsInFrontOfItsPlane() {
        // Camera at 0 70 0 looking up: origin 0 68 0. Range 8 keeps 0 76 0 (64) but not 1 76 0 (65); the plane
        // y = 68 is kept (3 68 0) and 5 67 0 below it is not, though air above each of them is entered.
        for (int[] p : new int[][] {{0, 76, 0}, {1, 76, 0}, {3, 68, 0}, {5, 67, 0}}) set(Blocks.STONE, p[0], p[1], p[2]);
        CompoundTag capture = CameraCapture.scan(level, new BlockPos(0, 70, 0), Direction.UP, 8);
        // Offsets are from the camera, not the origin: 0 76 0 becomes 0, 6, 0 and 3 68 0 becomes
        // 3, -2, 0.
        assertEquals(List.of("0, 6, 0", "3, -2, 0"), offsets(capture));
    }

    @Test
    void keepsOnlyTheSurfaceOfAFluidBody() {
        // A 3x3x3 body of water in front: its middle touches no entered non-fluid cell.
        for (int x = -1; x <= 1; x++) for (int y = 72; y <= 74; y++) for (int z = -1; z <= 1; z++) set(Blocks.WATER, x, y, z);
        CompoundTag capture = CameraCapture.scan(level, new BlockPos(0, 70, 0), Direction.UP, 10);
        // The 27 cells less the middle one at 0 73 0, which is offset 0, 3, 0.
        assertEquals(26, offsets(capture).size());
        assertFalse(offsets(capture).contains("0, 3, 0"));
        // Only the water's state enters the palette.
        assertEquals("[{Name:\"minecraft:water\"}]", capture.getListOrEmpty("Palette").toString());
    }

    @Test
    void capsTheBlocksAtTheLargestWholeSphereOf16384() {
        // Camera at 0 65 0 looking up between a floor (y 63, the origin's plane) and a ceiling (y 66).
        int range = 60;
        for (int x = -range; x <= range; x++) {
            for (int z = -range; z <= range; z++) {
                set(Blocks.STONE, x, 63, z);
                set(Blocks.STONE, x, 66, z);
            }
        }
        CompoundTag capture = CameraCapture.scan(level, new BlockPos(0, 65, 0), Direction.UP, range);
        // Floor cells lie at x² + z² from the origin, ceiling cells 9 further; whole distances are added until the next overflows.
        int[] perDistance = new int[2 * range * range + 10];
        for (int x = -range; x <= range; x++) {
            for (int z = -range; z <= range; z++) {
                perDistance[x * x + z * z]++;
                perDistance[x * x + z * z + 9]++;
            }
        }
        // The cutoff starts at -1 so the first step adds distance 0; each step adds one whole
        // distance while the total stays within MAX_BLOCKS.
        int cutoff = -1, count = 0;
        while (count + perDistance[cutoff + 1] <= CameraCapture.MAX_BLOCKS) count += perDistance[++cutoff];
        // The capture reports the last whole squared distance it kept, and exactly that many
        // blocks.
        assertEquals(cutoff, capture.getIntOr("SurfaceRadiusSquared", -1));
        assertEquals(count, capture.getLongArray("Blocks").orElseThrow().length);
    }
}
