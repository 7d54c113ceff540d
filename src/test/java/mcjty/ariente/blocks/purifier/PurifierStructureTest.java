/*
 * Tests how PurifierStructure.find reads a line of start, tubes and finish. It checks the
 * direction and tube order it returns and the finish block entity. It also checks the cases that
 * give null: no tubes, too many tubes, a crossways tube, an extra tube touching either end, and a
 * part in an unloaded chunk. A last test shows that the most tubes allowed come from the server
 * config file.
 */
package mcjty.ariente.blocks.purifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.config.PowerConfiguration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PurifierStructureTest {

    private static final BlockPos START = new BlockPos(0, 64, 2);

    /** A start at 0 64 2 with the given number of tubes south of it, then the finish. */
    private static Game line(int tubes) {
        // The start is always at 0 64 2. Tubes and the finish run south along z from it.
        Game game = new Game().run("place 0 64 2 purifier_start");
        for (int z = 3; z < 3 + tubes; z++) game.run("place 0 64 " + z + " purifier_tube");
        // The finish goes just past the last tube. For example, line(4) puts tubes at z 3 to 6 and
        // the finish at z 7.
        return game.run("place 0 64 " + (3 + tubes) + " purifier_finish");
    }

    @Test
    void aStraightRunOfOneToMaxTubesBetweenStartAndFinish() {
        Game game = line(4);
        // Find is given the start's position and works out the direction itself.
        PurifierStructure structure = PurifierStructure.find(game.level(), START);
        assertEquals(Direction.SOUTH, structure.direction());
        // The tubes are listed in order from the start outwards.
        assertEquals(List.of(new BlockPos(0, 64, 3), new BlockPos(0, 64, 4), new BlockPos(0, 64, 5), new BlockPos(0, 64, 6)), structure.tubes());
        assertSame(game.tile(0, 64, 7), structure.finish());
        assertNotNull(PurifierStructure.find(line(1).level(), START));

        // With zero tubes the start touches the finish, which is no structure. Five tubes is also
        // refused under the default config.
        assertNull(PurifierStructure.find(line(0).level(), START));
        assertNull(PurifierStructure.find(line(5).level(), START));
        // A tube across the run breaks it.
        game.level().setBlock(new BlockPos(0, 64, 4), game.level().getBlockState(new BlockPos(0, 64, 4))
                .setValue(BlockStateProperties.HORIZONTAL_AXIS, Direction.Axis.X), 3);
        assertNull(PurifierStructure.find(game.level(), START));
    }

    @Test
    void eachEndTouchesExactlyOneTube() {
        // The extra tube sits west of the start, so the start touches two tubes.
        Game game = line(2).run("place -1 64 2 purifier_tube");
        assertNull(PurifierStructure.find(game.level(), START));
        // In line(2) the finish is at z 5, so the tube at 1 64 5 gives the finish a second
        // neighbour.
        game.run("break -1 64 2", "place 1 64 5 purifier_tube");
        assertNull(PurifierStructure.find(game.level(), START));
        game.run("break 1 64 5");
        assertNotNull(PurifierStructure.find(game.level(), START));
    }

    @Test
    void aPartInAnUnloadedChunkIsNoStructure() {
        // The finish at x 176 lies in chunk 11, one beyond the view distance of the player in chunk 0.
        Game game = new Game().run("place 173 64 0 purifier_start", "place 174 64 0 purifier_tube", "place 175 64 0 purifier_tube",
                "place 176 64 0 purifier_finish");
        BlockPos start = new BlockPos(173, 64, 0);
        assertNull(PurifierStructure.find(game.level(), start));
        // Moving the player one chunk east brings the finish's chunk within view, so the same line
        // is found.
        game.run("tp 16.5 64 0.5");
        assertEquals(Direction.EAST, PurifierStructure.find(game.level(), start).direction());
    }

    @Test
    void theServerConfigFileSetsTheMostTubes(@TempDir Path dir) throws IOException {
        // Both lines are built before the config loads. This shows the limit is read when find
        // runs, not when the blocks are placed.
        Game three = line(3), two = line(2);
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/ariente-server.toml"), "[power]\npurifierMaxTubes = 2\n");
        // Loading from the temporary directory sets the limit to two tubes for this game.
        ModLoader.loadConfigs(dir);
        try {
            assertNull(PurifierStructure.find(three.level(), START));
            assertNotNull(PurifierStructure.find(two.level(), START));
        } finally {
            // The default is put back even if an assertion fails, so other tests see the usual
            // limit.
            PowerConfiguration.PURIFIER_MAX_TUBES.set(PowerConfiguration.PURIFIER_MAX_TUBES.getDefault());
        }
    }
}
