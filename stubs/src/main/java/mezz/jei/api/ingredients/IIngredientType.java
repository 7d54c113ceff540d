// Stand-in for the recipe viewer's ingredient type: the class of its ingredients.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
