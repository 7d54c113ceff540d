// Stand-in for the game's vanilla items that the host and the mod use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Items {
    public static final Item AIR = register("air");
    public static final Item STONE = register("stone");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item CHEST = Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace("chest"), new BlockItem(net.minecraft.world.level.block.Blocks.CHEST, new Item.Properties()));

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
