// Stand-in for NeoForge's common hooks that the mod calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;

public class CommonHooks {
    public static HolderLookup.Provider extractLookupProvider(RegistryOps<?> ops) {
        return ops.lookupProvider();
    }
}
