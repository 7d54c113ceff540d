// Stand-in for the recipe viewer's subtype context: an ingredient list entry or a recipe slot.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient, Recipe
}
