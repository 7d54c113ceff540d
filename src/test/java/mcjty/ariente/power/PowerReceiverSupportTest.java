/*
 * Checks how a machine at MACHINE draws on the cable networks that touch it. networks() builds
 * three networks around it, each with a generator fed one dust and stacked tanks. The tests read
 * each network's total per flux from PowerSystem by cable id, then ask PowerReceiverSupport for
 * the power available to the machine and have it consume some. The power available is the smaller
 * of the negarite and posirite totals, and consumption takes the same amount from both fluxes or
 * takes nothing.
 */
package mcjty.ariente.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class PowerReceiverSupportTest {

    /**
     * Only a position for the receiver calls; no block is placed there.
     */
    private static final BlockPos MACHINE = new BlockPos(0, 80, 0);

    /**
     * Around MACHINE: negarite network A touching it east and south (generator with one tank),
     * negarite network C north (generator with two tanks, a gap, then a third), posirite network B
     * west (generator with four tanks). Each generator burns one dust.
     */
    private static Game networks() {
        return new Game().run(
                "place 1 80 0 negarite_cable", "place 1 80 1 negarite_cable", "place 0 80 1 negarite_cable",
                "place 2 80 0 negarite_generator", "place 2 81 0 negarite_tank",
                "place 0 80 -1 negarite_cable", "place 0 80 -2 negarite_generator",
                "place 0 81 -2 negarite_tank", "place 0 82 -2 negarite_tank", "place 0 84 -2 negarite_tank",
                "place -1 80 0 posirite_cable", "place -2 80 0 posirite_generator",
                "place -2 81 0 posirite_tank", "place -2 82 0 posirite_tank", "place -2 83 0 posirite_tank", "place -2 84 0 posirite_tank",
                "insert 2 80 0 up dust_negarite 1", "insert 0 80 -2 up dust_negarite 1", "insert -2 80 0 up dust_posirite 1",
                "tick 2");
    }

    private static int id(Game game, int x, int y, int z) {
        // Cables of one network report the same id.
        return game.<IPowerBlob>tile(x, y, z).getCableId();
    }

    @Test
    void touchingCablesFormOneNetworkCountedOnceAndTanksStopAtAGap() {
        Game game = networks();
        PowerSystem system = PowerSystem.getPowerSystem(game.level());
        int a = id(game, 1, 80, 0);
        // The corner cable at 1 80 1 joins the east and south cables into one network.
        assertEquals(a, id(game, 0, 80, 1));
        // The north cable belongs to C, which does not connect to A.
        assertNotEquals(a, id(game, 0, 80, -1));
        assertEquals(1000, system.getTotalPower(a, PowerType.NEGARITE));
        assertEquals(0, system.getTotalPower(a, PowerType.POSIRITE));
        // C's two stacked tanks give 2000; the third, past the gap at y 83, adds nothing.
        assertEquals(2000, system.getTotalPower(id(game, 0, 80, -1), PowerType.NEGARITE));
        assertEquals(4000, system.getTotalPower(id(game, -1, 80, 0), PowerType.POSIRITE));
        // Negarite 1000 (A, once) + 2000 (C) against posirite 4000.
        assertEquals(3000, PowerReceiverSupport.getPowerAvailable(game.level(), MACHINE, true));

        // Taking out the corner cable splits A in two.
        game.run("break 1 80 1");
        // Without the corner, the two cables end up in networks with different ids.
        assertNotEquals(id(game, 1, 80, 0), id(game, 0, 80, 1));
    }

    @Test
    void consumptionTakesBothFluxesOrNothing() {
        Game game = networks();
        PowerSystem system = PowerSystem.getPowerSystem(game.level());
        int posirite = id(game, -1, 80, 0);
        // 3001 exceeds the 3000 available, so nothing is taken from either flux.
        assertFalse(PowerReceiverSupport.consumePower(game.level(), MACHINE, 3001, true));
        assertEquals(4000, system.getTotalPower(posirite, PowerType.POSIRITE));
        assertEquals(3000, PowerReceiverSupport.getPowerAvailable(game.level(), MACHINE, true));

        // 2500 from each flux: posirite 4000 - 2500 = 1500 and negarite 3000 - 2500 = 500, leaving
        // 500 available.
        assertTrue(PowerReceiverSupport.consumePower(game.level(), MACHINE, 2500, true));
        assertEquals(1500, system.getTotalPower(posirite, PowerType.POSIRITE));
        assertEquals(500, PowerReceiverSupport.getPowerAvailable(game.level(), MACHINE, true));
        // 501 is over the new limit and again leaves posirite untouched.
        assertFalse(PowerReceiverSupport.consumePower(game.level(), MACHINE, 501, true));
        assertEquals(1500, system.getTotalPower(posirite, PowerType.POSIRITE));
    }
}
