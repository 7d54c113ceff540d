package mcjty.ariente.varia;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Moves a level's saved data from its old file, named by a plain string, to the file of its
 * namespaced id. Runs before every lookup, so it does nothing once the new file or the loaded data
 * exists.
 */
public class SavedDataMigration {

    public static void migrate(ServerLevel level, Identifier id, String legacyName) {
        DimensionDataStorage storage = level.getDataStorage();
        String file = DimensionDataStorage.fileName(id);
        // New data already in memory or on file wins, so an old file can never overwrite it.
        if (storage.isLoaded(id) || storage.files.containsKey(file)) {
            return;
        }
        // The entry moves to the new name, so a later call finds the new file and stops above.
        var legacy = storage.files.remove(legacyName);
        if (legacy != null) {
            storage.files.put(file, legacy);
        }
    }
}
