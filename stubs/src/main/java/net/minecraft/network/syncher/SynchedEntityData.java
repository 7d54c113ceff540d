// Stand-in for the game's synched entity data: the values an entity class defines (numbered along its class
// hierarchy), which ones changed since they were last sent, and their receipt on the client's copy.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Item<?>[] items;

    private SynchedEntityData(Item<?>[] items) {
        this.items = items;
    }

    /** The next index after those of the class and its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        // This stub has no cap on ids, where the game rejects ids above 254.
        int id = -1;
        for (Class<?> c = owner; c != null && id < 0; c = c.getSuperclass()) id = LAST_ID.getOrDefault(c, -1);
        LAST_ID.put(owner, ++id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return ((Item<T>) items[accessor.id()]).value;
    }

    @SuppressWarnings("unchecked")
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        Item<T> item = (Item<T>) items[accessor.id()];
        // The game tells the holder of a change here; this stub does not.
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
        }
    }

    /** Copies of the values changed since the last call, which are then clean. */
    public List<DataValue> packDirty() {
        // This stub gives an empty list when nothing changed, where the game gives null.
        List<DataValue> values = new ArrayList<>();
        for (Item<?> item : items) {
            if (item != null && item.dirty) {
                item.dirty = false;
                values.add(item.pack());
            }
        }
        return values;
    }

    /** Copies of all values, as an entity's spawn sends them. */
    public List<DataValue> getAll() {
        List<DataValue> values = new ArrayList<>();
        for (Item<?> item : items) if (item != null) values.add(item.pack());
        return values;
    }

    /** The client's copy takes the values sent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignValues(List<DataValue> values) {
        for (DataValue value : values) ((Item) items[value.id()]).value = value.value();
    }

    public record DataValue(int id, Object value) {
    }

    private static final class Item<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;
        private boolean dirty;

        private Item(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        private DataValue pack() {
            return new DataValue(accessor.id(), accessor.serializer().copy(value));
        }
    }

    public static class Builder {
        private Item<?>[] items = new Item<?>[0];

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (accessor.id() >= items.length) items = java.util.Arrays.copyOf(items, accessor.id() + 1);
            if (items[accessor.id()] != null) throw new IllegalArgumentException("Duplicate id " + accessor.id());
            items[accessor.id()] = new Item<>(accessor, value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(items);
        }
    }
}
