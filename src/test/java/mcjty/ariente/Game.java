package mcjty.ariente;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** A started game driven by start lines, for the tests. */
public class Game {

    /**
     * Holds everything Main prints so tests can search it with output().
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public final Main main = new Main(new PrintStream(bytes, true, StandardCharsets.UTF_8));

    /**
     * Lines run in the order given; returning this lets setup and checks chain.
     */
    public Game run(String... lines) {
        for (String line : lines) {
            main.run(line);
        }
        return this;
    }

    /**
     * A smelter at 0 64 2 facing north (towards the player), a negarite generator east and a
     * posirite generator west of it, each with two tanks and the given dust, joined to it by two
     * cables.
     */
    public Game smelterRig(int negariteDust, int posiriteDust) {
        return rig("smelter", negariteDust, posiriteDust);
    }

    /** The same rig powering another machine at 0 64 2. */
    public Game rig(String machine, int negariteDust, int posiriteDust) {
        // Negarite on the east and posirite on the west, each generator two blocks from the
        // machine with two cables between. Dust is inserted through each generator's north face.
        return run("place 3 64 2 negarite_generator", "place 3 65 2 negarite_tank", "place 3 66 2 negarite_tank",
                "place 2 64 2 negarite_cable", "place 1 64 2 negarite_cable",
                "place -3 64 2 posirite_generator", "place -3 65 2 posirite_tank", "place -3 66 2 posirite_tank",
                "place -2 64 2 posirite_cable", "place -1 64 2 posirite_cable", "place 0 64 2 " + machine,
                "insert 3 64 2 north dust_negarite " + negariteDust, "insert -3 64 2 north dust_posirite " + posiriteDust);
    }

    /** The first entity of the class in the level, or null. */
    public <T extends Entity> T entity(Class<T> type) {
        // Which entity counts as first follows the level's own entity order.
        return level().getAllEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    public ServerLevel level() {
        return main.server().overworld();
    }

    /**
     * The cast is not checked here; a wrong expected type throws ClassCastException where the
     * caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T tile(int x, int y, int z) {
        // Null when no block entity stands there.
        return (T) level().getBlockEntity(new BlockPos(x, y, z));
    }

    public String output() {
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
