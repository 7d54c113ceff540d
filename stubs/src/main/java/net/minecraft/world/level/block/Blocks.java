// Stand-in for the game's vanilla blocks that the host and the mod use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /**
     * Each block here keeps default properties (zero strength), unlike the game, where stone has
     * strength 1.5 and bedrock -1.
     */
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block CHEST = Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace("chest"), new ChestBlock(BlockBehaviour.Properties.of()));
    public static final Block BEDROCK = register("bedrock");
    public static final Block WATER = Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace("water"),
            new LiquidBlock(net.minecraft.world.level.material.Fluids.WATER, BlockBehaviour.Properties.of()));
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block GOLD_ORE = register("gold_ore");

    private static Block register(String name) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), new Block(BlockBehaviour.Properties.of()));
    }
}
