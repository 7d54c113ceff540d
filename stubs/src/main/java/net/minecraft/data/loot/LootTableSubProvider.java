// Stand-in for the game's loot table sub-provider: only the context its providers are made with.
package net.minecraft.data.loot;

public interface LootTableSubProvider {
    record Context() {
    }
}
