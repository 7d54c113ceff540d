/*
 * Tests a powered purifier line end to end. Ore goes in through the start's GUI, progress grows
 * with each tick, raw items land at the finish, and tubes show the ore while running. It also
 * covers the client status the start reports and when its progress starts over.
 */
package mcjty.ariente.blocks.purifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.config.PowerConfiguration;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PurifierTileTest {

    @AfterEach
    void restore() {
        // yieldForTubes changes the extra yield setting, so it is reset after every test.
        PowerConfiguration.PURIFIER_EXTRA_YIELD.set(PowerConfiguration.PURIFIER_EXTRA_YIELD.getDefault());
    }

    /** The powered start at 0 64 2, two tubes south of it and the finish; two ores given to the start through its GUI. */
    private static Game line(int posiriteDust, String ore) {
        // The rig always has 64 negarite dust. Opening the start and double-clicking player slot 0
        // moves the two given ores into the start's input.
        return new Game().rig("purifier_start", 64, posiriteDust).run("place 0 64 3 purifier_tube", "place 0 64 4 purifier_tube",
                "place 0 64 5 purifier_finish", "give " + ore + " 2", "use 0 64 2 north", "gui dclick playerslots 0");
    }

    private static String lastGui(Game game) {
        // Cuts the output from the last echoed gui line, so only the newest screen dump is
        // checked.
        return game.output().substring(game.output().lastIndexOf("> gui"));
    }

    private static String status(PurifierTile tile) {
        CompoundTag tag = new CompoundTag();
        tile.saveClientDataToNBT(tag, RegistryAccess.BUILT_IN);
        // Reads the status the start sends to clients. A missing key gives an empty string.
        return tag.getStringOr("Status", "");
    }

    @Test
    void purifiesOreFromTheGuiIntoRawItemsAtTheFinishWhileTheTubesShowIt() {
        // The power of a tick is drawn in the next, so work starts on the second tick.
        Game game = line(64, "minecraft:iron_ore").run("tick 41");
        PurifierTile start = game.tile(0, 64, 2);
        PurifierTile finish = game.tile(0, 64, 5);
        PurifierTubeTile tube = game.tile(0, 64, 4);
        assertEquals(40, start.getProgress());
        // The power in use is the start's cost for two tubes' worth of per-tube power.
        assertEquals(start.powerCost(2L * PowerConfiguration.PURIFIER_POWER_PER_TUBE.get()), start.getUsingPower());
        assertTrue(tube.isRunning());
        // The tube at z 4 is the second one from the start, so its index is 1.
        assertEquals(1, tube.getIndex());
        assertTrue(tube.getOre().is(Items.IRON_ORE));
        assertTrue(tube.getRaw().is(Items.RAW_IRON));

        // Two tubes take 2 * 40 ticks per ore and yield 3 raw items.
        game.run("tick 40", "gui");
        assertEquals(PurifierTile.yieldForTubes(2), finish.getItems().getStackInSlot(0).getCount());
        assertTrue(finish.getItems().getStackInSlot(0).is(Items.RAW_IRON));
        assertEquals(1, start.getItems().getStackInSlot(0).getCount());
        assertTrue(lastGui(game).contains("\"Purifying\"\n  - HoloText \"2 tube(s): 3 raw per ore, 4.0 s, 0% done\""),
                game.output());

        game.run("tick 81", "gui");
        // Both ores are now done, giving 2 × 3 = 6 raw iron.
        assertEquals(6, finish.getItems().getStackInSlot(0).getCount());
        assertTrue(start.getItems().getStackInSlot(0).isEmpty());
        assertTrue(lastGui(game).contains("\"Insert ore to purify\""), game.output());
        assertFalse(tube.isRunning());
        assertTrue(tube.getOre().isEmpty());
    }

    @Test
    void statusFollowsTheInputPowerOutputAndStructure() {
        Game game = line(0, "minecraft:iron_ore");
        PurifierTile start = game.tile(0, 64, 2);
        PurifierTubeTile tube = game.tile(0, 64, 4);
        game.run("tick 2");
        // With no posirite dust the rig gives no power, so the start reports power and draws
        // nothing.
        assertEquals("power", status(start));
        assertEquals(0, start.getUsingPower());

        game.run("insert -3 64 2 north dust_posirite 8", "tick 2");
        assertEquals("working", status(start));
        assertTrue(tube.isRunning());

        // A finish that cannot take a whole yield stalls the line without drawing power.
        PurifierTile finish = game.tile(0, 64, 5);
        // A yield of 3 would take the 62 raw iron to 65, over a stack of 64. So the line waits
        // with status output.
        finish.getItems().setStackInSlot(0, new ItemStack(Items.RAW_IRON, 62));
        game.run("tick");
        assertEquals("output", status(start));
        assertEquals(0, start.getUsingPower());

        // Breaking the first tube breaks the structure, and the tubes are cleared at once.
        game.run("break 0 64 3", "tick");
        assertEquals("structure", status(start));
        assertFalse(tube.isRunning());
        assertTrue(tube.getOre().isEmpty());

        start.getItems().setStackInSlot(0, ItemStack.EMPTY);
        game.run("place 0 64 3 purifier_tube", "tick");
        // Once the tube is back, the empty input is the only thing missing.
        assertEquals("input", status(start));
    }

    @Test
    void progressRestartsWhenTheTubesTheDirectionOrTheOreChange() {
        Game game = line(64, "minecraft:iron_ore").run("tick 11");
        PurifierTile start = game.tile(0, 64, 2);
        // Eleven ticks give progress 10, with work starting on the second tick as above.
        assertEquals(10, start.getProgress());

        // Turning the finish into a tube and adding a finish beyond it makes three tubes. Progress
        // goes back to 1 after one tick.
        game.run("break 0 64 5", "place 0 64 5 purifier_tube", "place 0 64 6 purifier_finish", "tick");
        assertEquals(1, start.getProgress());

        // The line is rebuilt north of the start with three tubes again. Only the direction
        // differs, and progress still starts over.
        game.run("tick 9", "break 0 64 3", "break 0 64 4", "break 0 64 5", "break 0 64 6", "tp 5.5 64 0.5",
                "place 0 64 1 purifier_tube", "place 0 64 0 purifier_tube", "place 0 64 -1 purifier_tube", "place 0 64 -2 purifier_finish", "tick");
        assertEquals(1, start.getProgress());

        game.run("tick 9");
        // Changing the ore from iron to gold is enough to start over.
        start.getItems().setStackInSlot(0, new ItemStack(Items.GOLD_ORE));
        game.run("tick");
        assertEquals(1, start.getProgress());
    }

    @Test
    void yieldGrowsWithTheTubesUpToAStack() {
        // Under the default settings, one tube yields 2 and four tubes yield 5.
        assertEquals(2, PurifierTile.yieldForTubes(1));
        assertEquals(5, PurifierTile.yieldForTubes(4));
        PowerConfiguration.PURIFIER_EXTRA_YIELD.set(30);
        // With an extra yield of 30, three tubes give 62. Four would go past a stack, so they are
        // held at 64.
        assertEquals(62, PurifierTile.yieldForTubes(3));
        assertEquals(64, PurifierTile.yieldForTubes(4));
    }

    @Test
    void theClientCopyOfTheStartChecksOreAgainstTheTagRecipes() {
        new Game().run("place 0 64 2 purifier_start");
        // This is the client level's copy of the start, not the server's block entity.
        PurifierTile start = (PurifierTile) Minecraft.getInstance().level.getBlockEntity(new BlockPos(0, 64, 2));
        assertTrue(start.getLevel().isClientSide());
        assertTrue(start.getItems().isItemValid(0, new ItemStack(Items.IRON_ORE)));
        // On the client, stone is refused and iron ore is accepted. The check runs there through
        // the tag recipes.
        assertFalse(start.getItems().isItemValid(0, new ItemStack(Items.STONE)));
    }
}
