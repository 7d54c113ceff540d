/*
 * Tests the extreme circuit on the smelter built by Game.smelterRig. The first use installs it and
 * a second one is refused. It makes the smelter cook faster for less power. The circuit stays in
 * the item when the machine is broken and comes back when the machine is placed again, together
 * with its input.
 */
package mcjty.ariente.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.blocks.ExtremeMachineTile;
import mcjty.ariente.blocks.utility.SmelterTile;
import mcjty.ariente.setup.Registration;

import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ExtremeCircuitItemTest {

    @Test
    void installsOnceDoublesSpeedHalvesCostAndSurvivesBreaking() {
        // The player stands south of the smelter and uses its north face twice with two circuits
        // in hand.
        Game game = new Game().smelterRig(64, 64).run("insert 0 64 2 up minecraft:raw_iron 8",
                "give extreme_circuit 2", "tp 0.5 62.88 0.5 0 0", "use 0 64 2 north", "use 0 64 2 north");
        assertTrue(game.output().contains("[action bar] Extreme circuit installed\n"), game.output());
        assertTrue(game.output().contains("[action bar] This machine already has an extreme circuit\n"), game.output());
        // Only the first use consumed a circuit.
        assertEquals(1, game.main.player().getMainHandItem().getCount());

        // 200 ticks of cooking at speed 2, for 5 of each flux per tick instead of 10.
        game.run("tick 101");
        SmelterTile smelter = game.tile(0, 64, 2);
        assertEquals(1, smelter.getStack(SmelterTile.SLOT_OUTPUT).getCount());
        // The power use is 5 per tick here, instead of the 10 the smelter uses without the
        // circuit.
        assertEquals(5, smelter.getUsingPower());

        game.run("break 0 64 2");
        // The broken smelter goes to slot 1, because slot 0 still holds the second circuit.
        ItemStack item = game.main.player().getInventory().getItem(1);
        assertTrue(item.is(Registration.SMELTER.get().asItem()) && ExtremeMachineTile.hasExtremeCircuit(item));
        game.run("select 1", "place 0 64 2 smelter");
        smelter = game.tile(0, 64, 2);
        assertTrue(smelter.hasExtremeCircuit());
        // Seven of the eight raw iron remain: one was smelted, and the input stack survived
        // breaking and placing.
        assertEquals(7, smelter.getStack(SmelterTile.SLOT_INPUT).getCount());
    }
}
