/*
 * Samples the power display module's type directly against a smelter rig, passing an item linked
 * by sneak-use together with the previous snapshot. It checks the name, flux figures, output, fuel
 * and status that come back. With Mode 2 the History is carried from one sample into the next and
 * capped in length. Later the generators are ticked dry, and blocks are broken to reach the
 * missing-target statuses.
 */
package mcjty.ariente.display;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import mcjty.ariente.Game;
import mcjty.ariente.setup.Registration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class PowerDisplayModuleTest {

    /** The given module linked, by sneak-use, to the block at the position given as "x y z". */
    static ItemStack linked(Game game, String module, String pos) {
        game.run("give " + module, "sneak on", "use " + pos, "sneak off");
        // Slot 0 is emptied so that the next give lands there again. The copy keeps the link made
        // by the sneak-use.
        ItemStack stack = game.main.player().getMainHandItem().copy();
        game.main.player().getInventory().setItem(0, ItemStack.EMPTY);
        return stack;
    }

    private static CompoundTag sample(Game game, ItemStack stack, CompoundTag previous) {
        // Each sample receives the previous snapshot, which is how the History grows across calls.
        return Registration.DISPLAY_POWER.get().type().sample(game.level(), stack, previous);
    }

    @Test
    void readsAvailableUsageOutputAndFuelFromTheNetwork() {
        Game game = new Game().smelterRig(4, 4).run("insert 0 64 2 up minecraft:raw_iron 8", "tick 10");
        // The smelter draws 10 of each flux from the 2000 its generators' two tanks gave the networks
        CompoundTag smelter = sample(game, linked(game, "display_power", "0 64 2"), new CompoundTag());
        assertEquals("{Name:\"Smelter\",Available:1990L,Usage:10L}", smelter.toString());
        // A tank leads down to its generator, whose only network is negarite: nothing available of both
        CompoundTag generator = sample(game, linked(game, "display_power", "3 66 2"), new CompoundTag());
        assertEquals("{Name:\"Negarite Generator\",Available:0L,Output:2000L,Fuel:190}", generator.toString());
        // A cable: the flux of its network
        assertEquals(1990, sample(game, linked(game, "display_power", "2 64 2"), new CompoundTag()).getLongOr("Available", -1));

        ItemStack history = linked(game, "display_power", "0 64 2");
        DisplayModuleItem.editConfig(history, config -> config.putInt("Mode", 2));
        CompoundTag snapshot = new CompoundTag();
        // Thirty-three samples leave 32 entries, so the History is capped at 32.
        for (int i = 0; i < 33; i++) snapshot = sample(game, history, snapshot);
        assertEquals(32, snapshot.getLongArray("History").orElseThrow().length);
        DisplayModuleItem.editConfig(history, config -> config.putBoolean("Usage", false));
        // With Usage on, the earlier entries record usage, 10. Once Usage is off, the newest entry
        // records available flux, 1990.
        long[] last = sample(game, history, snapshot).getLongArray("History").orElseThrow();
        assertArrayEquals(new long[] { 10, 1990 }, new long[] { last[30], last[31] });

        game.run("tick 800");
        assertEquals(0, sample(game, linked(game, "display_power", "-3 64 2"), new CompoundTag()).getLongOr("Output", -1));
        ItemStack tank = linked(game, "display_power", "3 65 2");
        // Breaking the generator under the tank leaves the tank with no generator. Breaking the
        // tank as well leaves the link with no block to read.
        game.run("break 3 64 2");
        assertEquals("No connected generator", sample(game, tank, new CompoundTag()).getStringOr("Status", ""));
        game.run("break 3 65 2");
        assertEquals("Target missing", sample(game, tank, new CompoundTag()).getStringOr("Status", ""));
        // An unlinked item yields a snapshot without a Name.
        assertFalse(sample(game, new ItemStack(Registration.DISPLAY_POWER.get()), new CompoundTag()).contains("Name"));
    }
}
