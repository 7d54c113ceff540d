// Stand-in for the game's loot table: its builder keeps the pools as data, each a list of alternative entries.
package net.minecraft.world.level.storage.loot;

import java.util.List;

import net.minecraft.world.item.Item;

public class LootTable {
    /** An item dropped when its conditions hold, changed by its functions. */
    public record Entry(Item item, List<String> conditions, List<String> functions) {
    }

    /** Per pool the entries, the first whose conditions hold drops. */
    public record Builder(List<List<Entry>> pools) {
    }
}
