/*
 * Builds single loot tables outside a full block loot provider. Each static helper creates a
 * throwaway instance bound to the given context, with an empty item set and every registered
 * feature flag, then returns what the inherited vanilla builder produces.
 */
package mcjty.ariente.datagen;

import java.util.Set;

import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

/** Exposes vanilla's ore and slab loot table helpers without generating any tables itself. */
public class BlockLootUtility extends BlockLootSubProvider {

    /**
     * Private so instances exist only inside the helpers, each used for a single table.
     */
    private BlockLootUtility(LootTableSubProvider.Context provider) { super(Set.of(), FeatureFlags.REGISTRY.allFlags(), provider); }

    @Override protected void generate() {}

    public static LootTable.Builder oreTable(LootTableSubProvider.Context provider, Block block, Item drop) {
        return new BlockLootUtility(provider).createOreDrop(block, drop);
    }

    public static LootTable.Builder slabTable(LootTableSubProvider.Context provider, Block block) {
        return new BlockLootUtility(provider).createSlabItemTable(block);
    }
}
