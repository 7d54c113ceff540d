/*
 * Serves the constructor recipes and registers the purifying recipe type. The recipe objects live
 * in a nested holder class, so they are built, calling the item holders' get(), only when
 * getRecipes first reads them. The configuration flag is read again on every call, and findRecipe
 * and getRandomRecipes each work on the list of that moment. The two deferred registers take
 * effect only once Registration.register attaches them to the mod bus.
 */
package mcjty.ariente.recipes;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import mcjty.ariente.Ariente;
import mcjty.ariente.config.RecipeConfiguration;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The constructor recipes, one per product; the extreme circuit's only while its recipe is enabled. Also the
 * purifying recipe type and its serializer ("ariente:purifying" in data packs).
 */
public class BlueprintRecipeRegistry {

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, Ariente.MODID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, Ariente.MODID);

    /**
     * The type's id matches its registry name, so both read ariente:purifying.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<PurifyingRecipe>> PURIFYING = RECIPE_TYPES.register("purifying",
            () -> RecipeType.simple(Identifier.fromNamespaceAndPath(Ariente.MODID, "purifying")));
    /**
     * Pairs the recipe's codec for data pack files with its stream codec.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PurifyingRecipe>> PURIFYING_SERIALIZER = RECIPE_SERIALIZERS.register("purifying",
            () -> new RecipeSerializer<>(PurifyingRecipe.Serializer.CODEC, PurifyingRecipe.Serializer.STREAM_CODEC));

    /** Built on first use, once the items are registered. */
    private static class Recipes {
        /**
         * Weight 1.0 against the extreme circuit's 0.1: when both are enabled, a random pick is a
         * circuit 1.0 / 1.1 of the time, about 91%.
         */
        private static final ConstructorRecipe CIRCUIT = new ConstructorRecipe(new ItemStack(Registration.CIRCUIT.get(), 2), 1.0f,
                new ItemStack(Registration.INGOT_SILVER.get()), new ItemStack(Registration.DUST_SILICON.get(), 2));
        private static final ConstructorRecipe EXTREME_CIRCUIT = new ConstructorRecipe(new ItemStack(Registration.EXTREME_CIRCUIT.get()), 0.1f,
                new ItemStack(Registration.CIRCUIT.get(), 4), new ItemStack(Registration.INGOT_SILVER.get(), 4),
                new ItemStack(Registration.DUST_SILICON.get(), 4));
    }

    public static List<ConstructorRecipe> getRecipes() {
        // Read on each call, so a changed setting shows in the next list; both lists are
        // immutable.
        return RecipeConfiguration.extremeCircuitRecipeEnabled()
                ? List.of(Recipes.CIRCUIT, Recipes.EXTREME_CIRCUIT)
                : List.of(Recipes.CIRCUIT);
    }

    /** The recipe making this item, or null. */
    public static @Nullable ConstructorRecipe findRecipe(ItemStack destination) {
        // isSameItem compares only the item, not count or data, so a stack of one circuit still
        // finds the recipe that makes two.
        return getRecipes().stream().filter(recipe -> ItemStack.isSameItem(recipe.getDestination(), destination)).findFirst().orElse(null);
    }

    public static RandomRecipes getRandomRecipes() {
        // The picker keeps this moment's list; later setting changes don't reach it.
        return new RandomRecipes(getRecipes());
    }

    /** Picks recipes at random, each as often as its chance weighs against the others. */
    public static class RandomRecipes {
        private static final Random RANDOM = new Random();
        private final List<ConstructorRecipe> recipes;

        private RandomRecipes(List<ConstructorRecipe> recipes) {
            this.recipes = recipes;
        }

        /** Null when no recipe has a chance. */
        public @Nullable ConstructorRecipe getRandom() {
            double total = recipes.stream().mapToDouble(ConstructorRecipe::getChance).sum();
            // pick falls in [0, total). With weights 1.0 and 0.1 and pick 1.05: 1.05 - 1.0 = 0.05,
            // then 0.05 - 0.1 = -0.05 < 0, so the extreme circuit.
            double pick = RANDOM.nextDouble() * total;
            for (ConstructorRecipe recipe : recipes) {
                pick -= recipe.getChance();
                // A zero-chance recipe leaves pick unchanged and fails this test, so it is never
                // returned.
                if (recipe.getChance() > 0 && pick < 0) {
                    return recipe;
                }
            }
            // Reached when the list is empty or every chance is 0, since pick is then 0 and never
            // drops below it.
            return null;
        }
    }
}
