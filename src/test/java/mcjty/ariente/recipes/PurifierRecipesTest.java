/*
 * Checks the purifying recipes PurifierRecipes builds for a level. Recipes from data come first,
 * ore tags add automatic ones named automatic_purifying/<material>, and where several raw items
 * fit, the one chosen follows the PURIFIER_PREFERRED_OUTPUT_MODS setting. That setting is shared
 * static state, so restore() resets it to minecraft after each test. find picks the recipe for an
 * item, and recipesAccepting lists every recipe whose ingredient takes the item, as "id -> output
 * item".
 */
package mcjty.ariente.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.config.PowerConfiguration;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The test data: a purifying recipe for gold ore; silver ore (in a block tag) in both c:ores/silver and c:ores/iron; a second raw iron. */
class PurifierRecipesTest {

    /**
     * A fresh Game, and so a fresh level, for each test instance that JUnit creates.
     */
    private final ServerLevel level = new Game().level();

    @AfterEach
    void restore() {
        PowerConfiguration.PURIFIER_PREFERRED_OUTPUT_MODS.set(List.of("minecraft"));
    }

    private PurifyingRecipe find(ItemLike item) {
        return PurifierRecipes.find(level, new ItemStack(item));
    }

    private List<String> recipesAccepting(ItemLike item) {
        return PurifierRecipes.getRecipes(level).stream().filter(recipe -> recipe.ingredient().test(new ItemStack(item)))
                .map(recipe -> recipe.id() + " -> " + BuiltInRegistries.ITEM.getKey(recipe.result().getItem())).toList();
    }

    @Test
    void aDatapackRecipeComesBeforeTheAutomaticOne() {
        // Gold ore gives a silver ingot through the data recipe, which is the only recipe listed
        // for it.
        assertTrue(find(Items.GOLD_ORE).result().is(Registration.INGOT_SILVER.get()));
        assertEquals(List.of("ariente:ingot_silver -> ariente:ingot_silver"), recipesAccepting(Items.GOLD_ORE));
    }

    @Test
    void oreTagsGiveRecipesWithThePreferredModsRaw() {
        // With minecraft preferred, the automatic iron recipe gives raw iron.
        assertEquals(List.of("ariente:automatic_purifying/iron -> minecraft:raw_iron"), recipesAccepting(Items.IRON_ORE));
        PowerConfiguration.PURIFIER_PREFERRED_OUTPUT_MODS.set(List.of("ariente", "minecraft"));
        // Preferring ariente picks its own raw item for iron, dust_negarite.
        assertTrue(find(Items.IRON_ORE).result().is(Registration.DUST_NEGARITE.get()));
        // Without preferences the raw items sort by name.
        PowerConfiguration.PURIFIER_PREFERRED_OUTPUT_MODS.set(List.of());
        // dust_negarite sorts before raw_iron.
        assertTrue(find(Items.IRON_ORE).result().is(Registration.DUST_NEGARITE.get()));
    }

    @Test
    void anOreOfTwoMaterialsGetsNoAutomaticRecipe() {
        // Silver ore sits in the tags of two materials, so no automatic recipe takes it, and none
        // ending in /silver is made at all.
        assertNull(find(Registration.ORE_SILVER.get()));
        assertEquals(List.of(), recipesAccepting(Registration.ORE_SILVER.get()));
        assertTrue(PurifierRecipes.getRecipes(level).stream().noneMatch(recipe -> recipe.id().getPath().endsWith("/silver")));
        // Being in the iron tag does not stop the iron recipe for plain iron ore.
        assertTrue(find(Items.IRON_ORE).result().is(Items.RAW_IRON));
    }
}
