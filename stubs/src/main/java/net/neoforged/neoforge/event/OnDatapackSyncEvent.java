// Stand-in for NeoForge's datapack sync event (game bus): fired when a player joins; listeners name the
// recipe types whose recipes the server then sends to that player's client.
package net.neoforged.neoforge.event;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    public void sendRecipes(RecipeType<?>... types) {
        recipeTypes.addAll(List.of(types));
    }

    public Set<RecipeType<?>> getRecipeTypes() {
        return recipeTypes;
    }
}
