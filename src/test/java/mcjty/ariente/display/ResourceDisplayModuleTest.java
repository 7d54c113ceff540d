/*
 * Tests the FE and fluid display modules by sampling a tank block that is built from item data.
 * Each sample's result is passed into the next call as the previous snapshot. The energy test
 * checks how a rate is derived from two samples and dropped when they are too far apart. The fluid
 * test checks which tanks are listed, how each tank's amount history grows or restarts, and the
 * status reported for a tank that does not exist.
 */
package mcjty.ariente.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The FE and fluid modules reading another mod's block through the loader's capabilities. */
class ResourceDisplayModuleTest {

    /** Another mod's tank placed at 2 64 2 in place of the one there, holding the energy and one tank per fluid given as "fluid amount". */
    private static void tank(Game game, long energy, String... fluids) {
        // Each "fluid amount" pair becomes a stack object by replacing the space: "water 3000"
        // turns into {"id":"minecraft:water","count":3000}.
        String tanks = java.util.Arrays.stream(fluids).map(f -> "{\"id\":\"minecraft:" + f.replace(" ", "\",\"count\":") + "}")
                .collect(java.util.stream.Collectors.joining(","));
        // The current tank is broken in creative mode and a new one is placed from an item whose
        // custom data carries the energy and tanks, so each call replaces the whole tank state.
        game.run("creative on", "break 2 64 2", "creative off", "give {\"id\":\"example:tank\",\"components\":{\"minecraft:custom_data\":{\"Energy\":"
                + energy + ",\"Tanks\":[" + tanks + "]}}}", "place 2 64 2 example:tank");
    }

    @Test
    void energyRateIsTheChangeOverAtMost40Ticks() {
        Game game = new Game();
        tank(game, 1000);
        ItemStack module = PowerDisplayModuleTest.linked(game, "display_fe", "2 64 2 north");
        DisplayModuleType type = Registration.DISPLAY_FE.get().type();
        CompoundTag first = type.sample(game.level(), module, new CompoundTag());
        assertEquals("{Name:\"Tank\",Amount:1000L,Capacity:10000L,Tick:0L}", first.toString());
        // Sampled again at the same tick against the first snapshot, no time has passed, so no
        // rate is given.
        assertFalse(type.sample(game.level(), module, first).contains("Rate"));
        tank(game, 1400);
        game.run("tick 20");
        CompoundTag second = type.sample(game.level(), module, first);
        // Energy rose from 1000 to 1400 over 20 ticks: 400 / 20 = 20.0 per tick.
        assertEquals(20.0, second.getDoubleOr("Rate", 0));
        game.run("tick 41");
        // The sample comes 41 ticks after the second one, which is past the 40-tick limit, so the
        // rate is left out.
        assertFalse(type.sample(game.level(), module, second).contains("Rate"));
    }

    @Test
    void fluidModuleShowsTheChosenTanksAndKeepsAHistoryPerFluid() {
        Game game = new Game();
        tank(game, 0, "empty 0", "empty 0", "empty 0", "water 3000", "lava 100");
        ItemStack module = PowerDisplayModuleTest.linked(game, "display_fluids", "2 64 2 north");
        // Tank 4 is chosen with 8 rows, so the list starts at tank 4 and holds tanks 4 and 5,
        // while TankCount still reports all five.
        DisplayModuleItem.editConfig(module, config -> { config.putInt("Tank", 4); config.putInt("Rows", 8); config.putInt("Mode", 2); });
        DisplayModuleType type = Registration.DISPLAY_FLUIDS.get().type();
        CompoundTag snapshot = type.sample(game.level(), module, new CompoundTag());
        assertEquals(5, snapshot.getIntOr("TankCount", 0));
        assertEquals(List.of("4 water 3000/4000 [3000]", "5 lava 100/4000 [100]"), tanks(game, snapshot));

        tank(game, 0, "empty 0", "empty 0", "empty 0", "empty 0", "lava 100");
        snapshot = type.sample(game.level(), module, snapshot);
        // Once tank 4 is emptied, the sample appends 0 to its history, giving [3000, 0].
        assertEquals("4 empty 0/4000 [3000, 0]", tanks(game, snapshot).get(0));
        tank(game, 0, "empty 0", "empty 0", "empty 0", "lava 500", "lava 200");
        snapshot = type.sample(game.level(), module, snapshot);
        // The emptied tank kept its history; another fluid started a new one
        assertEquals(List.of("4 lava 500/4000 [500]", "5 lava 200/4000 [100, 100, 200]"), tanks(game, snapshot));

        DisplayModuleItem.editConfig(module, config -> config.putInt("Tank", 6));
        // Only five tanks exist, so choosing tank 6 yields a status instead of tanks.
        assertEquals("Selected tank unavailable", type.sample(game.level(), module, snapshot).getStringOr("Status", ""));
    }

    /** Each tank shown as "number fluid amount/capacity [history]". */
    private static List<String> tanks(Game game, CompoundTag snapshot) {
        // The decoded fluid's text is cut down to the part after "minecraft:", and a missing
        // History array throws rather than showing as empty.
        return snapshot.getListOrEmpty("Tanks").compoundStream().map(t -> t.getIntOr("Tank", 0) + " "
                + ItemData.decodeFluid(game.level().registryAccess(), t.getCompoundOrEmpty("Fluid")).toString().replaceAll(".* minecraft:", "")
                + " " + t.getLongOr("Amount", 0) + "/" + t.getLongOr("Capacity", 0)
                + " " + java.util.Arrays.toString(t.getLongArray("History").orElseThrow())).toList();
    }
}
