package mcjty.ariente.blocks.utility.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import mcjty.ariente.Game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

class CameraTileTest {

    @Test
    void facesOutFromItsFaceTogglesItsModeInItsGuiAndCapturesTheSceneInView() {
        // A wall with the camera on its north face, a floor block before it, a pig in view and one behind the wall.
        Game game = new Game().run("place 0 65 4 ore_silver", "place 0 64 2 ore_silver", "place 0 65 3 camera north",
                "place 3 65 4 camera up", "summon pig 0.5 65 -1.5", "summon pig 0.5 65 8.5");
        CameraTile camera = game.tile(0, 65, 3);
        // Placed against the wall's north face, the camera faces north, away from the wall.
        assertEquals(Direction.NORTH, camera.getBlockState().getValue(BlockStateProperties.FACING));
        assertEquals(Direction.UP, game.level().getBlockState(new BlockPos(3, 65, 4)).getValue(BlockStateProperties.FACING));

        CompoundTag capture = camera.capture(8);
        // The palette keeps block state properties, so the upward camera's facing is part of its
        // entry.
        assertEquals("[{Name:\"ariente:ore_silver\"},{Name:\"ariente:camera\",Properties:{facing:\"up\"}}]",
                capture.getListOrEmpty("Palette").toString());
        // Offsets from the camera with their palette id; the wall behind it lies before the origin two blocks back.
        List<String> blocks = Arrays.stream(capture.getLongArray("Blocks").orElseThrow())
                .mapToObj(p -> CameraCapture.offset(p).toShortString() + " #" + CameraCapture.paletteId(p)).sorted().toList();
        // The floor at 0 64 2 is 0, -1, -1 and the wall at 0 65 4 is 0, 0, 1; the capturing
        // camera's own cell 0, 0, 0 is not listed.
        assertEquals(List.of("0, -1, -1 #0", "0, 0, 1 #0", "3, 0, 1 #1"), blocks);
        // The player (at 0.5 64 0.5) and the pig in view, nearest first, at eighths of a block from the camera's centre.
        assertEquals("[{X:0.0f,Y:-0.625f,Z:-3.0f,Color:7925247},{X:0.0f,Y:0.0f,Z:-5.0f,Color:16760176}]",
                capture.getListOrEmpty("Entities").toString());
        // With three blocks, far below the cap, the surface radius is the full range: 8² = 64.
        assertEquals(64, capture.getIntOr("SurfaceRadiusSquared", 0));
        // Ranges outside MIN_RANGE..MAX_RANGE are refused.
        assertThrows(IllegalArgumentException.class, () -> camera.capture(CameraCapture.MIN_RANGE - 1));
        assertThrows(IllegalArgumentException.class, () -> camera.capture(CameraCapture.MAX_RANGE + 1));

        game.run("tp 0.5 64 -2 0 0", "use 0 65 3 north", "gui click camera_mode", "gui");
        assertTrue(camera.isLive());
        assertTrue(game.output().contains("gui of block 0, 65, 3 tag default") && game.output().contains("camera_mode HoloTextChoice \"Mode: Live\""), game.output());
        // In live mode the capture holds only where to look: the camera's packed position, its
        // dimension, facing (2, north) and range.
        assertEquals("{Live:1b,Camera:" + camera.getBlockPos().asLong() + "L,Dimension:\"minecraft:overworld\",Facing:2,Range:8}", camera.capture(8).toString());
        game.run("gui click camera_mode");
        // A second click leaves live mode, and full captures come back.
        assertEquals("[{Name:\"ariente:ore_silver\"},{Name:\"ariente:camera\",Properties:{facing:\"up\"}}]",
                camera.capture(8).getListOrEmpty("Palette").toString());
    }
}
