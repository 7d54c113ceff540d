// Stand-in for the game's feature flag set: the names of the flags enabled.
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<String> names) {
}
