/*
 * Checks which ItemFilterCategory values each sample item matches, using the test data's recipes
 * and tags, on both the server level and the client level. Each set of categories is compared in
 * full, so an extra or missing match fails.
 */
package mcjty.ariente.blocks.utility.autofield;

import static mcjty.ariente.blocks.utility.autofield.ItemFilterCategory.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import mcjty.ariente.Game;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The test data: iron ore smelts (and purifies through its ore tag), the chest is tagged wooden and an iron ingot. */
class ItemFilterCategoryTest {

    private static Set<ItemFilterCategory> categories(Level level, ItemLike item) {
        // Tests every category against a fresh stack of the item and keeps the ones that match.
        return Arrays.stream(values()).filter(c -> c.matches(level, new ItemStack(item))).collect(Collectors.toSet());
    }

    @Test
    void smeltablesSplitByPurifierRecipeAndTheRestIntoWoodIngotsOrOtherOnServerAndClient() {
        Game game = new Game();
        // The same checks run on the client level, so matching must not rely on data that only the
        // server holds.
        for (Level level : List.of(game.level(), Minecraft.getInstance().level)) {
            assertEquals(Set.of(ALL, SMELTABLE, DIRECT_SMELTABLE), categories(level, Items.RAW_IRON));
            assertEquals(Set.of(ALL, SMELTABLE, PURIFIABLE), categories(level, Items.IRON_ORE));
            // Gold ore is purifiable but has no smelting recipe here, so it is also counted as
            // OTHER.
            assertEquals(Set.of(ALL, PURIFIABLE, OTHER), categories(level, Items.GOLD_ORE));
            assertEquals(Set.of(ALL, WOOD), categories(level, Items.CHEST));
            assertEquals(Set.of(ALL, INGOTS), categories(level, Items.IRON_INGOT));
            assertEquals(Set.of(ALL, OTHER), categories(level, Items.STONE));
            // Air matches nothing, not even ALL, since it gives an empty stack.
            assertEquals(Set.of(), categories(level, Items.AIR));
        }
    }
}
