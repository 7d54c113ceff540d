// Stand-in for the game's reload listener that prepares data, then applies it (in one step).
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> {
    protected abstract T prepare(ResourceManager resources, ProfilerFiller profiler);
    protected abstract void apply(T prepared, ResourceManager resources, ProfilerFiller profiler);

    public void reload(ResourceManager resources) {
        // Both steps run at once on the calling thread, while the game prepares on a background
        // executor.
        apply(prepare(resources, ProfilerFiller.EMPTY), resources, ProfilerFiller.EMPTY);
    }
}
