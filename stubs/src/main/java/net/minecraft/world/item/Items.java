// Stand-in for the game's vanilla items that the host and the mod use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air");
    public static final Item STONE = register("stone");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item CHEST = register(Blocks.CHEST);
    public static final Item IRON_ORE = register(Blocks.IRON_ORE);
    public static final Item GOLD_ORE = register(Blocks.GOLD_ORE);
    public static final Item RAW_GOLD = register("raw_gold");
    /**
     * A plain item here, with no food component, unlike the game's porkchop, which can be eaten.
     */
    public static final Item PORKCHOP = register("porkchop");

    private static Item register(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties().useBlockDescriptionPrefix()));
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
