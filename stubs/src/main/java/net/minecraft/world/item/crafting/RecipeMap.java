// Stand-in for the game's recipe map: loaded recipes, by type.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;

public class RecipeMap {
    private final List<RecipeHolder<?>> recipes;

    private RecipeMap(List<RecipeHolder<?>> recipes) {
        this.recipes = recipes;
    }

    public static RecipeMap create(Collection<RecipeHolder<?>> recipes) {
        return new RecipeMap(List.copyOf(recipes));
    }

    public Collection<RecipeHolder<?>> values() {
        return recipes;
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        // Scans every recipe on each call; the game keeps them grouped by type.
        return recipes.stream().filter(h -> h.value().getType() == type).map(h -> (RecipeHolder<T>) h).toList();
    }
}
