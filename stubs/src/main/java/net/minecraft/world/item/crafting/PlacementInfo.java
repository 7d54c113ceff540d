// Stand-in for the game's recipe placement info: the ingredients a recipe book fills a grid with (none: not placeable).
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of());
}
