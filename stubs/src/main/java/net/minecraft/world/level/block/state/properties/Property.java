// Stand-in for the game's block state property: a name and its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/**
 * With no equals here, two properties match only when they are the same object; the game's
 * Property compares name and type.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }
    public abstract List<T> getPossibleValues();
    public abstract String getName(T value);

    @Override
    public String toString() {
        return name;
    }
}
