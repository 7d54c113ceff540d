// Stand-in for a level's saved data storage: the data in use by id, read from the level's data files
// (name to tag; the file of id ns:path is ns/path) through the type's
// codec when first asked for, made new when there is none, and written back to the files by save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    public final Map<String, CompoundTag> files = new HashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();
    private final Map<Identifier, SavedData> loaded = new HashMap<>();

    public static String fileName(Identifier id) {
        return id.getNamespace() + "/" + id.getPath();
    }

    public boolean isLoaded(Identifier id) { return loaded.containsKey(id); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type.id(), id -> {
            types.put(id, type);
            CompoundTag file = files.get(fileName(id));
            return file == null ? type.constructor().get() : type.codec().parse(NbtOps.INSTANCE, file.getCompoundOrEmpty("data")).getOrThrow();
        });
    }

    /** Writes the dirty data to their files. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void save() {
        loaded.forEach((id, data) -> {
            if (!data.isDirty()) return;
            CompoundTag file = new CompoundTag();
            file.put("data", (net.minecraft.nbt.Tag) ((SavedDataType) types.get(id)).codec().encodeStart(NbtOps.INSTANCE, data).getOrThrow());
            files.put(fileName(id), file);
            data.setDirty(false);
        });
    }
}
