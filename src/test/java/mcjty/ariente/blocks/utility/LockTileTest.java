/*
 * Tests the lock block, which locks storage cubes within its horizontal and vertical ranges when
 * its matching key card toggles it. The tests also check that the ranges can only be edited while
 * unlocked, and that the ranges, the locked state and the key travel with the item when the lock
 * is broken.
 */
package mcjty.ariente.blocks.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.blocks.storagecube.StorageCubeTile;

import org.junit.jupiter.api.Test;

class LockTileTest {

    /**
     * Gives a lock item whose machine data carries the key id "vault".
     */
    static final String VAULT_LOCK = "give {\"id\":\"ariente:lock\",\"components\":{\"ariente:machine_data\":{\"Info\":{\"keyId\":\"vault\"}}}}";
    /**
     * Gives a key card whose security list holds "vault", the key the lock needs.
     */
    static final String VAULT_CARD = "give {\"id\":\"ariente:key_card\",\"components\":{\"minecraft:custom_data\":{\"security\":[\"vault\"]}}}";

    @Test
    void aLockToggledByItsKeyCardLocksTheCubesInItsRangesUntilToggledBackOrBroken() {
        // The cubes sit 2 blocks across, 9 blocks across, and 5 blocks up from the lock. The two
        // ticks let the lock settle before the card is used.
        Game game = new Game().run("place 0 64 2 holo_storage", "place 0 64 11 holo_storage", "place 0 69 2 holo_storage", VAULT_LOCK,
                "place 2 64 2 lock", VAULT_CARD, "tick 2", "use 2 64 2 north");
        StorageCubeTile near = game.tile(0, 64, 2);
        assertTrue(game.output().endsWith("sound ariente:buzz_ok at 2.5 64.5 2.5\n"), game.output());
        assertTrue(near.isLocked());
        // The default ranges are 8 across and 4 up and down.
        assertFalse(game.<StorageCubeTile>tile(0, 64, 11).isLocked());
        // 9 blocks is beyond the 8-block horizontal range and 5 up is beyond the 4-block vertical
        // range, so these cubes stay unlocked.
        assertFalse(game.<StorageCubeTile>tile(0, 69, 2).isLocked());

        game.run("use 2 64 2 north");
        assertFalse(near.isLocked());
        // The lock is locked again and then broken, and breaking it unlocks the cube.
        game.run("use 2 64 2 north", "break 2 64 2");
        assertFalse(near.isLocked());
    }

    @Test
    void theRangesChangeOnlyWhileUnlockedAndTravelWithTheLockItsStateAndKey() {
        // An empty hand opens the GUI, and the horizontal click raises the range from 8 to 16. The
        // card then locks the lock, so the later vertical click leaves 4 unchanged.
        Game game = new Game().run(VAULT_LOCK, "place 2 64 2 lock", VAULT_CARD, "select 1", "use 2 64 2 north", "gui click horizontal",
                "select 0", "use 2 64 2 north", "select 1", "use 2 64 2 north", "gui click vertical", "gui");
        LockTile lock = game.tile(2, 64, 2);
        assertEquals(16, lock.getHorizontalRange());
        assertEquals(4, lock.getVerticalRange());
        assertTrue(game.output().endsWith("state HoloText \"Locked\"\n  horizontal HoloIntegerSlider \"Horizontal: 16\"\n"
                + "  vertical HoloIntegerSlider \"Vertical: 4\"\n"), game.output());

        // Placed again, the lock locks the cubes of its new place.
        game.run("break 2 64 2", "select 2", "place 20 64 2 holo_storage", "select 1", "place 30 64 2 lock", "tick 2");
        // The dropped lock item carries both ranges, the locked flag and the key id.
        assertTrue(game.output().contains("break: dropped 1 ariente:lock [{Info:{horizontal:16,vertical:4,locked:1b,keyId:\"vault\"}}]"), game.output());
        // The new cube is 10 blocks from the lock, within the range of 16 but outside the default
        // 8.
        assertTrue(game.<StorageCubeTile>tile(20, 64, 2).isLocked());
    }
}
