/*
 * Tests the recycler. Products go into the input slot, either through its hologram GUI or by
 * automation. A full batch turns into recovered materials in the output slots, and a batch only
 * starts when every recovered item fits. Slots are read and set directly through the unsided
 * handler, and progress is read from the tile's saved data.
 */
package mcjty.ariente.blocks.utility;

import static mcjty.ariente.blocks.utility.RecyclerTile.SLOT_INPUT;
import static mcjty.ariente.blocks.utility.RecyclerTile.SLOT_OUTPUT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.setup.Registration;
import mcjty.lib.container.GenericItemHandler;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class RecyclerTileTest {

    private static GenericItemHandler items(RecyclerTile recycler) {
        // A null side gives the handler used for automation; it is cast so tests can read and set
        // any slot directly.
        return (GenericItemHandler) recycler.getAutomationHandler(null);
    }

    private static int progress(Game game, RecyclerTile recycler) {
        // Reads recycleProgress from the saved Info compound, returning -1 if it is missing.
        return recycler.saveWithoutMetadata(game.level().registryAccess()).getCompoundOrEmpty("Info").getIntOr("recycleProgress", -1);
    }

    private static String slot(RecyclerTile recycler, int slot) {
        return items(recycler).getStackInSlot(slot).toString();
    }

    @Test
    void recyclesAProductMovedInThroughItsGuiAndHandsTheRecoveryOut() {
        Game game = new Game().rig("recycler", 64, 64)
                .run("give circuit 5", "give ingot_silver 3", "tp 0.5 64 -1 0 0", "use 0 64 2 north", "gui");
        RecyclerTile recycler = game.tile(0, 64, 2);
        // The panel lists input, output, progress and the player's items. Circuits show normally,
        // while the silver ingots are dimmed because they cannot be recycled.
        assertTrue(game.output().contains("- HoloText \"Recycler\"\n  - HoloText \"Input\"\n  inputslots RecyclerSlots\n"
                + "  - HoloText \"Output\"\n  outputslots RecyclerSlots\n  - HoloText \"Progress: 0%\"\n"
                + "  playerslots PlayerInventoryPanel \"Double-click an item to recycle it\" [5 ariente:circuit] \"5\" [3 ariente:ingot_silver (dimmed)]"), game.output());

        // Two circuits make one batch (the recipe makes two): one silver ingot and one silicon dust come back.
        game.run("gui dclick playerslots 0", "tick 40");
        // After 40 ticks the batch is not yet done, so the input still holds all 5 circuits.
        assertEquals("5 ariente:circuit", slot(recycler, SLOT_INPUT));
        // The batch completes on the next tick, taking two circuits: 5 - 2 = 3.
        game.run("tick 1");
        assertEquals("3 ariente:circuit", slot(recycler, SLOT_INPUT));
        assertEquals("1 ariente:ingot_silver", slot(recycler, SLOT_OUTPUT));
        assertEquals("1 ariente:dust_silicon", slot(recycler, SLOT_OUTPUT + 1));

        // Double-clicking the output silver adds it to the player's 3 ingots, making 4. The help
        // and back buttons switch panels, and each gui command prints the current panel.
        game.run("gui dclick outputslots 1", "gui click help", "gui", "gui click back", "gui");
        assertTrue(items(recycler).getStackInSlot(SLOT_OUTPUT).isEmpty());
        assertEquals("4 ariente:ingot_silver", game.main.player().getInventory().getItem(1).toString());
        assertTrue(game.output().contains("tag help\n  - HoloPanel\n  - HoloText \"Recycles Constructor products.\""), game.output());
        assertTrue(game.output().contains("\"All other faces: input only.\"\n  back HoloButton \"Back\"\n> gui click back"), game.output());
        assertTrue(game.output().endsWith("outputslots RecyclerSlots [1 ariente:dust_silicon]\n  - HoloText \"Progress: 0%\"\n"
                + "  playerslots PlayerInventoryPanel \"Double-click an item to recycle it\" [4 ariente:ingot_silver (dimmed)] \"4\"\n"), game.output());
    }

    @Test
    void waitsForAFullBatchAndStallsWhileTheOutputsCannotTakeAllOfTheRecovery() {
        // One circuit is less than a batch of two, so there is no progress and no power draw.
        Game game = new Game().rig("recycler", 64, 64).run("insert 0 64 2 up circuit 1", "tick 50");
        RecyclerTile recycler = game.tile(0, 64, 2);
        assertEquals(0, progress(game, recycler));
        assertEquals(0, recycler.getUsingPower());

        // The silicon dust would fit on top of the last output, the silver ingot nowhere: nothing moves.
        for (int i = 0; i < RecyclerTile.OUTPUTS - 1; i++) {
            items(recycler).setStackInSlot(SLOT_OUTPUT + i, new ItemStack(Items.STONE, 64));
        }
        items(recycler).setStackInSlot(SLOT_OUTPUT + 9, new ItemStack(Registration.DUST_SILICON.get(), 63));
        game.run("insert 0 64 2 up circuit 1", "tick 50");
        assertEquals(0, progress(game, recycler));
        assertEquals(0, recycler.getUsingPower());
        // Both circuits stay in the input and the 63 dust is untouched, since the batch never
        // started.
        assertEquals("2 ariente:circuit", slot(recycler, SLOT_INPUT));
        assertEquals("63 ariente:dust_silicon", slot(recycler, SLOT_OUTPUT + 9));

        // Emptying the first output makes room for the silver ingot, so the batch can start.
        items(recycler).setStackInSlot(SLOT_OUTPUT, ItemStack.EMPTY);
        game.run("tick 20");
        // Twenty ticks give progress 20 with a draw of 10 a tick.
        assertEquals(20, progress(game, recycler));
        assertEquals(10, recycler.getUsingPower());
        game.run("tick 20");
        // Another 20 ticks complete the batch. The ingot goes into the freed slot and the dust
        // tops up 63 to 64.
        assertTrue(items(recycler).getStackInSlot(SLOT_INPUT).isEmpty());
        assertEquals("1 ariente:ingot_silver", slot(recycler, SLOT_OUTPUT));
        assertEquals("64 ariente:dust_silicon", slot(recycler, SLOT_OUTPUT + 9));
    }
}
