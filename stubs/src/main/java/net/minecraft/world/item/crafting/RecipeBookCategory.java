// Stand-in for the game's recipe book category (a registered marker).
package net.minecraft.world.item.crafting;

public final class RecipeBookCategory {
}
