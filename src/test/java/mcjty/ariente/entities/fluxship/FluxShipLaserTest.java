/*
 * Checks FluxShipLaser's geometry on a ship created directly at 0.5 65 2.5: the muzzle point, the
 * firing direction as yaw changes, and where the firing ray ends against blocks, entities and
 * maximum range.
 */
package mcjty.ariente.entities.fluxship;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FluxShipLaserTest {

    private static void assertNear(Vec3 expected, Vec3 actual) {
        // Compares within 1e-6 because the points come from floating-point rotation.
        assertTrue(expected.distanceTo(actual) < 1e-6, "expected " + expected + " but was " + actual);
    }

    private static FluxShipEntity ship(Game game) {
        FluxShipEntity ship = FluxShipEntity.create(game.level(), 0.5, 65, 2.5);
        game.level().addFreshEntity(ship);
        return ship;
    }

    @Test
    void theMuzzleIsAheadOnTheCabinLineUnlessABlockIsInTheWay() {
        Game game = new Game();
        FluxShipEntity ship = ship(game);
        // At yaw 0 the muzzle is 0.62 above the ship and 3.12 ahead along +z. At yaw 90 it is the
        // same distance along -x.
        assertNear(new Vec3(0.5, 65.62, 5.62), FluxShipLaser.muzzle(ship, 1));
        ship.setYRot(90);
        assertNear(new Vec3(-2.62, 65.62, 2.5), FluxShipLaser.muzzle(ship, 1));
        assertNear(new Vec3(-1, 0, 0), FluxShipLaser.direction(ship, 1));

        ship.setYRot(0);
        game.run("place 0 65 4 ore_silver");
        // The block at 0 65 4 fills z 4 to 5, so the muzzle is pulled back to 3.99, just short of
        // its face.
        assertNear(new Vec3(0.5, 65.62, 3.99), FluxShipLaser.muzzle(ship, 1));
    }

    @Test
    void theTargetIsTheFirstEntityBeforeABlockOrTheEndOfRange() {
        Game game = new Game();
        FluxShipEntity ship = ship(game);
        // With nothing in the way, the target is the muzzle moved RANGE blocks forward.
        assertNear(new Vec3(0.5, 65.62, 5.62 + FluxShipLaser.RANGE), FluxShipLaser.target(ship, 1));
        assertEquals(153.6, FluxShipLaser.RANGE, 1e-9);

        game.run("summon pig 0.5 65 20.5");
        // A pig centred at z 20.5 is 0.9 wide, so the ray stops at its near face, 20.05.
        assertNear(new Vec3(0.5, 65.62, 20.05), FluxShipLaser.target(ship, 1));
        game.run("place 0 65 10 ore_silver");
        // A block at z 10 is closer than the pig, so its face becomes the target.
        assertNear(new Vec3(0.5, 65.62, 10), FluxShipLaser.target(ship, 1));
    }
}
