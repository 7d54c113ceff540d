/*
 * Tests docking and charging for the charger at 0 64 2. rig builds it with powered generators, and
 * the docking test is checked against ship positions and speeds. Charging is measured by the
 * ship's charge, the charger's power draw and the WORKING block property.
 */
package mcjty.ariente.blocks.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.blocks.BlockProperties;
import mcjty.ariente.entities.fluxship.FluxShipEntity;

import org.junit.jupiter.api.Test;

class ChargerTileTest {

    private static boolean working(ChargerTile charger) {
        // Reads the WORKING property from the block state; a test uses it as the "is charging"
        // signal.
        return charger.getBlockState().getValue(BlockProperties.WORKING);
    }

    @Test
    void chargesAShipRestingOnItWhilePoweredButNotOneMoving() {
        // One dust in each generator: 200 ticks of 2000 flux, of which the charger takes its cap of 1000 a tick.
        Game game = new Game().rig("charger", 1, 1).run("give flux_ship", "tp 0.5 64 0.5 0 0", "use 0 64 2", "tick 10");
        FluxShipEntity ship = game.entity(FluxShipEntity.class);
        ChargerTile charger = game.tile(0, 64, 2);
        // 9000 after 10 ticks equals nine ticks at the 1000-per-tick cap.
        assertEquals(9000, ship.getCharge());
        assertEquals(1000, charger.getUsingPower());
        assertTrue(working(charger));

        // Bumped up, it rises and settles back
        ship.setDeltaMovement(0, 0.2, 0);
        // A ship that is moving upward is not docked, so in that tick the charge stays the same
        // and the draw drops to 0.
        game.run("tick");
        assertEquals(9000, ship.getCharge());
        assertEquals(0, charger.getUsingPower());

        game.run("tick 200");
        int charge = ship.getCharge();
        // After the generators' fuel runs out the charge stops somewhere between 180000 and
        // 200000, and the block stops working.
        assertTrue(charge > 180000 && charge < 200000, String.valueOf(charge));
        assertFalse(working(charger));
        game.run("tick 5");
        // Five more ticks with no power leave the charge unchanged.
        assertEquals(charge, ship.getCharge());
    }

    @Test
    void aShipIsDockedCentredWithin08RestingOnTopAndNearlyStill() {
        Game game = new Game().run("place 0 64 2 charger");
        ChargerTile charger = game.tile(0, 64, 2);
        // Docked means within 0.8 of the block centre (0.5, 2.5) on x and z, and between 64.995
        // and 65.395 in height above the top at 65. The away points sit just outside: 0.81 off
        // centre, 64.985 and 65.41.
        double[][] docked = {{0.5, 65, 2.5}, {-0.3, 65, 2.5}, {1.3, 65, 2.5}, {0.5, 65, 1.7}, {0.5, 65, 3.3}, {0.5, 64.995, 2.5}, {0.5, 65.395, 2.5}};
        double[][] away = {{-0.31, 65, 2.5}, {1.31, 65, 2.5}, {0.5, 65, 1.69}, {0.5, 65, 3.31}, {0.5, 64.985, 2.5}, {0.5, 65.41, 2.5}};
        for (double[] p : docked) assertTrue(charger.isDocked(FluxShipEntity.create(game.level(), p[0], p[1], p[2])), p[0] + " " + p[1] + " " + p[2]);
        for (double[] p : away) assertFalse(charger.isDocked(FluxShipEntity.create(game.level(), p[0], p[1], p[2])), p[0] + " " + p[1] + " " + p[2]);
        FluxShipEntity ship = FluxShipEntity.create(game.level(), 0.5, 65, 2.5);
        // A speed of 0.09 still counts as docked, while 0.1 does not.
        ship.setDeltaMovement(0.09, 0, 0.0);
        assertTrue(charger.isDocked(ship));
        ship.setDeltaMovement(0.1, 0, 0.0);
        assertFalse(charger.isDocked(ship));
    }

    @Test
    void chargesNoFurtherThanFull() {
        Game game = new Game().rig("charger", 1, 1);
        FluxShipEntity ship = FluxShipEntity.create(game.level(), 0.5, 65, 2.5);
        // A charge of 1199500 leaves room for only 500 before the full 1200000.
        ship.setCharge(1199500);
        game.level().addFreshEntity(ship);
        ChargerTile charger = game.tile(0, 64, 2);
        game.run("tick 2");
        assertEquals(1200000, ship.getCharge());
        // The last step draws only the 500 that was missing, not the 1000 cap; once full, the draw
        // is 0.
        assertEquals(500, charger.getUsingPower());
        game.run("tick");
        assertEquals(1200000, ship.getCharge());
        assertEquals(0, charger.getUsingPower());
    }
}
