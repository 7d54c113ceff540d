/*
 * Checks which constructor recipes BlueprintRecipeRegistry offers and how a blueprint leads back
 * to its recipe. Whether the extreme circuit recipe is offered depends on two shared static
 * settings, RecipeConfiguration.EXTREME_CIRCUIT_RECIPE and Ariente.setup.arienteWorld. restore()
 * puts both back after each test, so the outcome does not depend on the order the tests run in.
 */
package mcjty.ariente.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import mcjty.ariente.Ariente;
import mcjty.ariente.config.RecipeConfiguration;
import mcjty.ariente.config.YesNoDefault;
import mcjty.ariente.items.BlueprintItem;
import mcjty.ariente.setup.Registration;

import net.minecraft.server.Main;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BlueprintRecipeRegistryTest {

    /**
     * The server Main prints into a buffer that is never read, so its output is dropped.
     */
    private final Main main = new Main(new PrintStream(new ByteArrayOutputStream()));

    @AfterEach
    void restore() {
        RecipeConfiguration.EXTREME_CIRCUIT_RECIPE.set(YesNoDefault.DEFAULT);
        Ariente.setup.arienteWorld = false;
    }

    private static List<String> products() {
        return BlueprintRecipeRegistry.getRecipes().stream().map(recipe -> recipe.getId().toString()).toList();
    }

    @Test
    void theExtremeCircuitRecipeFollowsItsSettingAndTheWorld() {
        ItemStack extreme = new ItemStack(Registration.EXTREME_CIRCUIT.get());
        // With the default setting outside an Ariente world, both recipes are offered.
        assertEquals(List.of("ariente:circuit", "ariente:extreme_circuit"), products());

        Ariente.setup.arienteWorld = true;
        // In an Ariente world the default setting drops the extreme circuit, and findRecipe finds
        // nothing for it.
        assertEquals(List.of("ariente:circuit"), products());
        assertNull(BlueprintRecipeRegistry.findRecipe(extreme));

        RecipeConfiguration.EXTREME_CIRCUIT_RECIPE.set(YesNoDefault.YES);
        // YES brings the recipe back even in an Ariente world, as the second recipe.
        assertSame(BlueprintRecipeRegistry.getRecipes().get(1), BlueprintRecipeRegistry.findRecipe(extreme));

        Ariente.setup.arienteWorld = false;
        // NO removes it outside an Ariente world as well.
        RecipeConfiguration.EXTREME_CIRCUIT_RECIPE.set(YesNoDefault.NO);
        assertEquals(List.of("ariente:circuit"), products());
        // Random blueprints (city loot) only come from the recipes in force.
        for (int i = 0; i < 20; i++) {
            assertEquals("ariente:circuit", BlueprintRecipeRegistry.getRandomRecipes().getRandom().getId().toString());
        }
    }

    @Test
    void aBlueprintLeadsBackToItsRecipe() {
        ConstructorRecipe circuit = BlueprintRecipeRegistry.getRecipes().get(0);
        // The blueprint is made from the circuit recipe's destination stack and is named after it.
        ItemStack blueprint = BlueprintItem.makeBluePrint(circuit.getDestination());

        assertSame(circuit, BlueprintRecipeRegistry.findRecipe(BlueprintItem.getDestination(blueprint)));
        assertEquals("Blueprint: Circuit", blueprint.getHoverName().getString());
        // A blueprint with no destination set gives the empty stack.
        assertEquals(ItemStack.EMPTY, BlueprintItem.getDestination(new ItemStack(Registration.BLUEPRINT.get())));
    }
}
