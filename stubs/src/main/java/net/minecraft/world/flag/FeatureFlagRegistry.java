// Stand-in for the game's feature flag registry: the flags by name.
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagRegistry(Set<String> names) {
    public FeatureFlagSet allFlags() {
        return new FeatureFlagSet(names);
    }
}
