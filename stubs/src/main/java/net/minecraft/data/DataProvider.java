// Stand-in for the game's data provider: one generation job run into a cached output.
package net.minecraft.data;

import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    interface Factory<T extends DataProvider> {
        T create(PackOutput output);
    }
}
