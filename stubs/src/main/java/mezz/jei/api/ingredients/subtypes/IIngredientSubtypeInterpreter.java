// Stand-in for the recipe viewer's subtype interpreter: the key telling stacks of one item apart.
package mezz.jei.api.ingredients.subtypes;

public interface IIngredientSubtypeInterpreter<T> {
    String apply(T ingredient, UidContext context);
}
