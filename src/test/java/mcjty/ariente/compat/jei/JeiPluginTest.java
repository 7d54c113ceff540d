/*
 * Exercises the JEI plugin through the test game's jei commands and through PluginLoader. It
 * checks the constructor and purifying categories with their catalysts and recipes, and the
 * purifying recipe layout. It also checks what stays registered without a client level, and the
 * subtype keys for blueprints.
 */
package mcjty.ariente.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.items.BlueprintItem;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import mezz.jei.library.load.PluginLoader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class JeiPluginTest {

    @Test
    void jeiListsWhatThePluginRegisteredAndLaysOutAPurifyingRecipe() {
        // The blueprint with a destination gives the subtype listing a second entry; the last
        // command lays out purifying recipe 0.
        String out = new Game().run("give blueprint 1 destination=ariente:circuit", "jei", "jei ariente:purifying 0").output();

        // The constructor category is 150 by 36 and lists its two recipes, each with its inputs
        // and output.
        assertTrue(out.contains("jei category ariente:constructor \"Constructor\" 150x36, catalysts [1 ariente:constructor, 1 ariente:auto_constructor]\n"
                + "  #0 [[1 ariente:ingot_silver], [2 ariente:dust_silicon]] -> [[2 ariente:circuit]]\n"
                + "  #1 [[4 ariente:circuit], [4 ariente:ingot_silver], [4 ariente:dust_silicon]] -> [[1 ariente:extreme_circuit]]\n"), out);
        // The test data's gold ore recipe, then the iron ore one found from the ore tags.
        assertTrue(out.contains("catalysts [1 ariente:purifier_start, 1 ariente:purifier_finish, 1 ariente:purifier_tube]\n"
                + "  #0 [[1 minecraft:gold_ore]] -> [[2 ariente:ingot_silver], [3 ariente:ingot_silver], [4 ariente:ingot_silver], [5 ariente:ingot_silver]]\n"
                + "  #1 [[1 minecraft:iron_ore]] -> [[2 minecraft:raw_iron], "), out);
        // A blueprint without data is keyed empty; one with a destination is keyed by that
        // destination's id.
        assertTrue(out.contains("jei subtype 1 ariente:blueprint: empty\njei subtype 1 ariente:blueprint [{destination:\"ariente:circuit\"}]: ariente:circuit\n"), out);
        // Each extra tube adds an output row 22 pixels lower: 1 tube gives 2 ingots in 2.0 s for
        // 10 flux, 2 tubes give 3 in 4.0 s for 20.
        assertTrue(out.contains("  input at 3,20: [1 minecraft:gold_ore]\n  output at 148,18: [2 ariente:ingot_silver] 1 tube(s): 2.0 s, 10 flux\n"
                + "  output at 148,40: [3 ariente:ingot_silver] 2 tube(s): 4.0 s, 20 flux\n"), out);
        assertTrue(out.contains("  text at 30,2: Tubes: time, yield\n  text at 30,22: 1 tube(s): 2.0 s\n"), out);
    }

    @Test
    void withoutAClientLevelThePurifyingCategoryHasNoRecipes() {
        // After logout there is no client level, so the purifying category is registered but has
        // no recipe list at all, while the constructor keeps its 2 recipes.
        new Game().run("logout");
        PluginLoader jei = PluginLoader.load();
        assertTrue(jei.categories.containsKey(JeiPlugin.PURIFYING));
        assertEquals(null, jei.recipes.get(JeiPlugin.PURIFYING));
        assertEquals(2, jei.recipes.get(JeiPlugin.CONSTRUCTOR).size());
    }

    @Test
    void blueprintsAreToldApartByTheRecipeTheyLeadTo() {
        new Game();
        PluginLoader jei = PluginLoader.load();
        ItemStack circuit = BlueprintItem.makeBluePrint(new ItemStack(Registration.CIRCUIT.get()));
        ItemStack extreme = BlueprintItem.makeBluePrint(new ItemStack(Registration.EXTREME_CIRCUIT.get()));
        // The target's count (1 against 5) does not enter the key.
        assertEquals(jei.subtypeKey(circuit), jei.subtypeKey(BlueprintItem.makeBluePrint(new ItemStack(Registration.CIRCUIT.get(), 5))));
        assertNotEquals(jei.subtypeKey(circuit), jei.subtypeKey(extreme));
        // Blueprints of nothing known, or of an item no recipe makes, share one key; previews share another.
        assertEquals("empty", jei.subtypeKey(new ItemStack(Registration.BLUEPRINT.get())));
        // Stone is an item no recipe makes, so its blueprint shares the empty key.
        assertEquals("empty", jei.subtypeKey(BlueprintItem.makeBluePrint(new ItemStack(Items.STONE))));
        // The exchangePreview flag gives the exchange key, whatever destination the blueprint
        // names.
        ItemData.update(extreme, tag -> tag.putBoolean("exchangePreview", true));
        assertEquals("exchange", jei.subtypeKey(extreme));
    }
}
