/*
 * Tests the smelter: power-driven smelting, player hand and click interaction with the front
 * slots, recipe switching and stalling, and which faces accept insertion or extraction for
 * automation. Slots are set directly through the unsided handler, and progress and the current
 * recipe are read from the tile's saved Info compound.
 */
package mcjty.ariente.blocks.utility;

import static mcjty.ariente.blocks.utility.SmelterTile.SLOT_INPUT;
import static mcjty.ariente.blocks.utility.SmelterTile.SLOT_OUTPUT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.blocks.BlockProperties;
import mcjty.ariente.setup.Registration;
import mcjty.lib.container.GenericItemHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

class SmelterTileTest {

    /**
     * Used as the position for the capability lookups in the automation test.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 2);

    private static GenericItemHandler items(SmelterTile smelter) {
        // A null side gives the full handler, cast so tests can set the output slot directly.
        return (GenericItemHandler) smelter.getAutomationHandler(null);
    }

    private static int progress(Game game, SmelterTile smelter) {
        // Reads smeltProgress from the saved Info compound, returning -1 if it is missing.
        return smelter.saveWithoutMetadata(game.level().registryAccess()).getCompoundOrEmpty("Info").getIntOr("smeltProgress", -1);
    }

    @Test
    void smeltsOnPowerFromBothGeneratorsAndStopsWhenOneIsOff() {
        // Two posirite dusts burn 400 ticks; the power of a tick is drawn in the next one.
        Game game = new Game().smelterRig(64, 2).run("insert 0 64 2 up minecraft:raw_iron 8", "tick 201", "show 3 64 2");
        SmelterTile smelter = game.tile(0, 64, 2);
        // After 201 ticks one ingot is out, the smelter draws 10 a tick, and the block is shown as
        // working.
        assertEquals(1, smelter.getStack(SLOT_OUTPUT).getCount());
        assertEquals(10, smelter.getUsingPower());
        assertTrue(smelter.getBlockState().getValue(BlockProperties.WORKING));
        assertTrue(game.output().contains("ariente:negarite_generator[working=true]\n  entity NegariteGeneratorTile {Info:{fuel:"), game.output());

        // 300 more ticks use up the 400 ticks of fuel. By then two of the 8 raw iron have been
        // smelted, leaving 6, and the posirite generator at -3 64 2 reports fuel 0.
        game.run("tick 300", "show -3 64 2");
        assertEquals(2, smelter.getStack(SLOT_OUTPUT).getCount());
        assertEquals(6, smelter.getStack(SLOT_INPUT).getCount());
        assertEquals(0, smelter.getUsingPower());
        assertFalse(smelter.getBlockState().getValue(BlockProperties.WORKING));
        assertTrue(game.output().contains("ariente:posirite_generator[working=false]\n  entity PosiriteGeneratorTile {Info:{fuel:0}"), game.output());
    }

    @Test
    void playerPutsInAndTakesOutThroughTheFrontSlots() {
        // Using the smelter with raw iron in hand moves all 5 into the input and empties the hand.
        Game game = new Game().run("place 0 64 2 smelter", "give minecraft:raw_iron 5", "tp 0.75 62.88 0.5 0 0", "use 0 64 2 north");
        SmelterTile smelter = game.tile(0, 64, 2);
        assertEquals(5, smelter.getStack(SLOT_INPUT).getCount());
        assertTrue(game.main.player().getMainHandItem().isEmpty());

        // Aiming at the output: empty hand takes one, left click one, sneaking (eyes lower) the rest.
        items(smelter).setStackInSlot(SLOT_OUTPUT, new ItemStack(Items.IRON_INGOT, 10));
        // With an empty hand, one use and one hit each take a single ingot: 10 - 2 = 8.
        game.run("tp 0.25 62.88 0.5 0 0", "use 0 64 2 north", "hit 0 64 2");
        assertEquals(8, smelter.getStack(SLOT_OUTPUT).getCount());
        // Sneaking lowers the eyes, so the player is raised to 63.23 to keep aiming at the output.
        // That use takes the remaining 8, so the 2 taken earlier plus 8 make 10 in player slot 0.
        game.run("select 5", "sneak on", "tp 0.25 63.23 0.5 0 0", "use 0 64 2 north", "sneak off");
        assertTrue(smelter.getStack(SLOT_OUTPUT).isEmpty());
        assertEquals(10, game.main.player().getInventory().getItem(0).getCount());

        // In creative the client sends the click; the server checks the player's aim again.
        items(smelter).setStackInSlot(SLOT_OUTPUT, new ItemStack(Items.IRON_INGOT, 3));
        // The two packets together take one ingot, 3 down to 2, and leave the input at 5.
        game.run("creative on", "tp 0.25 62.88 0.5 0 0",
                "send mcjty.ariente.blocks.utility.PacketClickStorage 0 64 2 1",
                "send mcjty.ariente.blocks.utility.PacketClickStorage 0 64 2 0");
        assertEquals(2, smelter.getStack(SLOT_OUTPUT).getCount());
        assertEquals(5, smelter.getStack(SLOT_INPUT).getCount());
    }

    @Test
    void stallsOnAFullOutputAndRestartsProgressForANewRecipe() {
        Game game = new Game().smelterRig(64, 64).run("insert 0 64 2 up minecraft:raw_iron 4", "tick 101");
        SmelterTile smelter = game.tile(0, 64, 2);
        // After 101 ticks the progress stands at 100.
        assertEquals(100, progress(game, smelter));

        // Another smeltable input (a recipe of the test data) starts from nothing.
        items(smelter).setStackInSlot(SLOT_INPUT, new ItemStack(Registration.DUST_SILICON.get(), 4));
        // A different smeltable input switches the recipe, and progress restarts at 1 after one
        // tick.
        game.run("tick 1");
        assertEquals(1, progress(game, smelter));
        // The saved recipe id names the recipe the test data provides for silicon dust.
        assertEquals("ariente_test:silver_from_silicon",
                smelter.saveWithoutMetadata(game.level().registryAccess()).getCompoundOrEmpty("Info").getStringOr("smeltRecipe", ""));

        // With no room for one more result it neither progresses nor draws power.
        items(smelter).setStackInSlot(SLOT_OUTPUT, new ItemStack(Registration.INGOT_SILVER.get(), 64));
        // 200 ticks against a full output change nothing.
        game.run("tick 200");
        assertEquals(1, progress(game, smelter));
        assertEquals(0, smelter.getUsingPower());
        assertEquals(4, smelter.getStack(SLOT_INPUT).getCount());
        assertEquals(64, smelter.getStack(SLOT_OUTPUT).getCount());
    }

    @Test
    void automationInsertsSmeltablesOnInputSidesAndExtractsOutputDownAndBack() {
        Game game = new Game().run("place 0 64 2 smelter");
        SmelterTile smelter = game.tile(0, 64, 2);
        items(smelter).setStackInSlot(SLOT_OUTPUT, new ItemStack(Items.IRON_INGOT, 5));
        // Resources are compared by item, so a single raw iron and a single ingot serve for every
        // call.
        ItemResource rawIron = ItemResource.of(new ItemStack(Items.RAW_IRON));
        ItemResource ingot = ItemResource.of(new ItemStack(Items.IRON_INGOT));
        // All calls share one root transaction, so each side's results pile up: four sides add one
        // raw iron each, and two sides take two ingots each.
        try (Transaction tx = Transaction.openRoot()) {
            for (Direction side : new Direction[]{Direction.NORTH, Direction.UP, Direction.WEST, Direction.EAST}) {
                ResourceHandler<ItemResource> handler = game.level().getCapability(Capabilities.Item.BLOCK, POS, side);
                assertEquals(1, handler.insert(0, rawIron, 1, tx), side.getName());
                // Input faces refuse stone, which does not smelt, and never hand raw iron back
                // out.
                assertEquals(0, handler.insert(0, ItemResource.of(new ItemStack(Items.STONE)), 1, tx), side.getName());
                assertEquals(0, handler.extract(0, rawIron, 1, tx), side.getName());
            }
            for (Direction side : new Direction[]{Direction.DOWN, Direction.SOUTH}) {
                ResourceHandler<ItemResource> handler = game.level().getCapability(Capabilities.Item.BLOCK, POS, side);
                // The bottom and back faces refuse input but give out ingots.
                assertEquals(0, handler.insert(0, rawIron, 1, tx), side.getName());
                assertEquals(2, handler.extract(0, ingot, 2, tx), side.getName());
            }
            // Without commit, closing the transaction would roll back every insert and extract
            // above.
            tx.commit();
        }
        // Four inputs of one give 4 raw iron; two extracts of 2 leave 5 - 4 = 1 ingot.
        assertEquals(4, smelter.getStack(SLOT_INPUT).getCount());
        assertEquals(1, smelter.getStack(SLOT_OUTPUT).getCount());
    }
}
