/*
 * Checks how lock controllers lock and release the storage cubes around them through AreaLocks.
 * twoLocks gives items whose data carries a key id and places them; the player then toggles a lock
 * by using it while holding the matching key card. A cube stays locked while any controller
 * covering it is locked. Controllers are kept in the level's saved data under
 * minecraft/ariente_area_locks.
 */
package mcjty.ariente.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import mcjty.ariente.Game;
import mcjty.ariente.blocks.storagecube.StorageCubeTile;
import mcjty.ariente.blocks.utility.LockTile;

import net.minecraft.world.level.storage.DimensionDataStorage;
import org.junit.jupiter.api.Test;

class AreaLocksTest {

    /**
     * Key cards carry the key as a security list in custom_data, while locks and cubes carry it as
     * Info.keyId in machine_data; keyed("lock", "a"), for example, gives a lock with keyId a.
     */
    private static String keyed(String item, String key) {
        return "give {\"id\":\"ariente:" + item + "\",\"components\":{\"" + (item.equals("key_card") ? "minecraft:custom_data\":{\"security\":[\"" + key + "\"]"
                : "ariente:machine_data\":{\"Info\":{\"keyId\":\"" + key + "\"}") + "}}}";
    }

    /** An open cube at 0 64 2, a cube keyed b at 4 64 2, lock a at 2 64 2 and lock b at 6 64 2; cards a and b in hotbar slots 0 and 1. */
    private static Game twoLocks() {
        return new Game().run("place 0 64 2 holo_storage", keyed("holo_storage", "b"), "place 4 64 2 holo_storage", keyed("lock", "a"), "place 2 64 2 lock",
                keyed("lock", "b"), "place 6 64 2 lock", keyed("key_card", "a"), keyed("key_card", "b"), "tick 2");
    }

    private static String locked(Game game) {
        // Reads as "<open cube> <keyed cube>".
        return game.<StorageCubeTile>tile(0, 64, 2).isLocked() + " " + game.<StorageCubeTile>tile(4, 64, 2).isLocked();
    }

    @Test
    void overlappingControllersLockTheTargetsTheyShareWhileAnyOfThemIsLocked() {
        Game game = twoLocks().run("select 0", "use 2 64 2 north");
        // A keyed cube only answers to a controller with its key.
        assertEquals("true false", locked(game));
        // Lock b covers both cubes, so both are now locked.
        game.run("select 1", "use 6 64 2 north");
        assertEquals("true true", locked(game));
        game.run("select 0", "use 2 64 2 north");
        // Opening lock a leaves both cubes locked, because lock b is still locked.
        assertEquals("true true", locked(game));
        game.run("select 1", "use 6 64 2 north");
        assertEquals("false false", locked(game));
    }

    @Test
    void aTargetLeavingEveryBoxIsReleased() {
        Game game = new Game().run("place 0 64 2 holo_storage", keyed("lock", "a"), "place 2 64 2 lock", keyed("key_card", "a"), "tick 2", "use 2 64 2 north");
        LockTile lock = game.tile(2, 64, 2);
        // The box sizes 2 1 still reach the cube two blocks west, and 0 0 no longer do.
        AreaLocks.update(lock, 2, 1, true, "a");
        assertTrue(game.<StorageCubeTile>tile(0, 64, 2).isLocked());
        AreaLocks.update(lock, 0, 0, true, "a");
        StorageCubeTile cube = game.tile(0, 64, 2);
        assertFalse(cube.isLocked());
        // Once released, the cube no longer saves an ArienteAreaLock entry.
        assertFalse(cube.saveWithoutMetadata(game.level().registryAccess()).contains("ArienteAreaLock"));
    }

    @Test
    void controllersSavedUnderTheOldNameAreCarriedOverToTheNewOne() {
        Game first = twoLocks().run("select 0", "use 2 64 2 north");
        first.main.server().stop();
        Game game = new Game();
        DimensionDataStorage storage = game.level().getDataStorage();
        // Puts the first game's saved controllers into the new game's storage under the old key
        // ariente_area_locks.
        storage.files.put("ariente_area_locks", first.level().getDataStorage().files.get("minecraft/ariente_area_locks"));
        game.run("place 0 64 2 holo_storage", "tick 2");
        assertTrue(game.<StorageCubeTile>tile(0, 64, 2).isLocked());
        // After loading, only the new key is left.
        assertEquals(Set.of("minecraft/ariente_area_locks"), storage.files.keySet());
    }
}
