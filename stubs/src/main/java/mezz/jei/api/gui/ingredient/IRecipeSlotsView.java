// Stand-in for the recipe viewer's view of a recipe's laid-out slots.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
