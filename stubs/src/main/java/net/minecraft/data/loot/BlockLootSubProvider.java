// Stand-in for the game's block loot provider: builds the ore and slab tables as pool data.
package net.minecraft.data.loot;

import java.util.List;
import java.util.Set;

import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.LootTable.Entry;

public abstract class BlockLootSubProvider {
    /**
     * The arguments are ignored here, unlike the game, which stores them for the tables it builds.
     */
    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, LootTableSubProvider.Context context) {
    }

    protected abstract void generate();

    /** The block itself when mined with silk touch, else the drop with the fortune ore bonus, decayed by explosions. */
    protected LootTable.Builder createOreDrop(Block block, Item drop) {
        return new LootTable.Builder(List.of(List.of(new Entry(block.asItem(), List.of("match_tool silk_touch"), List.of()),
                new Entry(drop, List.of(), List.of("apply_bonus fortune ore_drops", "explosion_decay")))));
    }

    /** The slab, two when the state is double, decayed by explosions. */
    protected LootTable.Builder createSlabItemTable(Block block) {
        return new LootTable.Builder(List.of(List.of(new Entry(block.asItem(), List.of(),
                List.of("set_count 2 if block_state_property type=double", "explosion_decay")))));
    }
}
