// Stand-in for the game's recipe types.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public record RecipeType<T extends Recipe<?>>(Identifier id) {
    /**
     * Unregistered here; the game registers it as a recipe type.
     */
    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>(Identifier.withDefaultNamespace("smelting"));

    public static <T extends Recipe<?>> RecipeType<T> simple(Identifier id) {
        return new RecipeType<>(id);
    }
}
