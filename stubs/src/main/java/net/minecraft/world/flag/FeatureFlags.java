// Stand-in for the game's feature flags: the registry of the one flag set the host knows, vanilla.
package net.minecraft.world.flag;

import java.util.Set;

public class FeatureFlags {
    /**
     * The game's registry also holds experimental flags; only vanilla is known here.
     */
    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry(Set.of("minecraft:vanilla"));
}
