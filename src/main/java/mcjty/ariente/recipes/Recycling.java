/*
 * Turns a constructor recipe back into part of its ingredients for recycling. findRecipe picks the
 * recipe whose product is the given item, and builds a fixed recipe for armor modules that have
 * none. recover returns three quarters of the merged ingredient counts, split into stacks, plus an
 * extreme circuit when the input carries one.
 */
package mcjty.ariente.recipes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import mcjty.ariente.blocks.ExtremeMachineTile;
import mcjty.ariente.items.modules.ArmorModuleItem;
import mcjty.ariente.setup.Registration;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Recycling {

    /**
     * Holds one built module recipe per module item, created on first request and then reused;
     * computeIfAbsent on this concurrent map is atomic per key.
     */
    private static final Map<Item, ConstructorRecipe> MODULE_RECIPES = new ConcurrentHashMap<>();

    public static @Nullable ConstructorRecipe findRecipe(ItemStack stack) {
        if (stack.is(Registration.EXTREME_CIRCUIT.get())) {
            return null; // Avoid duping of extreme circuits
        }
        if (!stack.isEmpty()) {
            for (ConstructorRecipe recipe : BlueprintRecipeRegistry.getRecipes()) {
                // Matches on the item alone, ignoring components, and the first listed recipe for
                // that item wins.
                if (ItemStack.isSameItem(recipe.getDestination(), stack)) {
                    return recipe;
                }
            }
            if (stack.getItem() instanceof ArmorModuleItem) {
                return MODULE_RECIPES.computeIfAbsent(stack.getItem(), Recycling::moduleRecipe);
            }
        }
        return null;
    }

    private static ConstructorRecipe moduleRecipe(Item module) {
        return new ConstructorRecipe(new ItemStack(module), 0f, new ItemStack(Registration.CIRCUIT.get()),
                new ItemStack(Registration.INGOT_SILVER.get(), 2), new ItemStack(Registration.DUST_SILICON.get()));
    }

    public static List<ItemStack> recover(ConstructorRecipe recipe, ItemStack input) {
        List<ItemStack> rc = recover(recipe);
        // The extreme circuit is added whole, on top of the three-quarter share.
        if (ExtremeMachineTile.hasExtremeCircuit(input)) {
            rc.add(new ItemStack(Registration.EXTREME_CIRCUIT.get()));
        }
        return rc;
    }

    public static List<ItemStack> recover(ConstructorRecipe recipe) {
        // Merge like items
        List<ItemStack> recipeInputs = new ArrayList<>();
        // Stacks of the same item with equal components are merged into one copied entry, so
        // rounding applies to their total; empty stacks are skipped.
        for (ItemStack element : recipe.getIngredientList()) {
            if (element.isEmpty()) continue;
            ItemStack found = recipeInputs.stream()
                    .filter(i -> ItemStack.isSameItemSameComponents(i, element))
                    .findFirst().orElse(null);
            if (found == null) {
                recipeInputs.add(element.copy());
            } else {
                found.grow(element.getCount());
            }
        }

        // Recover three quarters of each ingredient, rounded down
        int allRecipeInputs = recipeInputs.stream()
                .mapToInt(ItemStack::getCount)
                .sum();
        int[] dividedRecipeInputs = new int[recipeInputs.size()];
        List<Integer> indexes = new ArrayList<>();
        int divided = 0;
        for (int i = 0; i < recipeInputs.size(); i++) {
            // For example, counts 1, 1 and 2 floor to 0, 0 and 1, summing to 1, while 4 * 3 / 4 =
            // 3, so 2 items are lost to rounding.
            dividedRecipeInputs[i] = recipeInputs.get(i).getCount() * 3 / 4;
            divided += dividedRecipeInputs[i];
            indexes.add(i);
        }

        // Order by the amount lost to rounding, largest first
        indexes.sort(Comparator.comparingInt((Integer i) ->
                recipeInputs.get(i).getCount() * 3 % 4).reversed()
        );

        // Hand out the items lost to rounding so three quarters of the total is recovered
        int lostToRounding = allRecipeInputs * 3 / 4 - divided;
        // With remainders 3, 3 and 2, the first two entries get one each, giving 1, 1 and 1. Each
        // entry loses less than one item, so the lost count is below the number of entries and the
        // index stays in range; the stable sort keeps merge order for ties.
        for (int i = 0; i < lostToRounding; i++) {
            dividedRecipeInputs[indexes.get(i)] += 1;
        }

        // Split the recovered amounts into stacks
        List<ItemStack> rc = new ArrayList<>();
        for (int i = 0; i < recipeInputs.size(); i++) {
            // Amounts above the maximum stack size are split into several stacks, for example 100
            // with a maximum of 64 gives 64 and 36; a zero amount gives no stack.
            for (int c = dividedRecipeInputs[i]; c > 0;) {
                ItemStack s = recipeInputs.get(i).copy();
                s.setCount(Math.min(c, s.getMaxStackSize()));
                c -= s.getCount();
                rc.add(s);
            }
        }

        return rc;
    }

}
