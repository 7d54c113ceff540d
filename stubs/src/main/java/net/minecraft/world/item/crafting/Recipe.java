// Stand-in for the game's recipe: whether an input matches, what it makes, its type and serializer.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<I extends RecipeInput> {
    boolean matches(I input, Level level);

    ItemStack assemble(I input);

    RecipeType<?> getType();

    RecipeSerializer<? extends Recipe<I>> getSerializer();

    PlacementInfo placementInfo();

    RecipeBookCategory recipeBookCategory();

    default boolean showNotification() {
        return true;
    }

    default String group() {
        return "";
    }

    /** Special recipes are left out of the recipe book. */
    default boolean isSpecial() {
        return false;
    }
}
