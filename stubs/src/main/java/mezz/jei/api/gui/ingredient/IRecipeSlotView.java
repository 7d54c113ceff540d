// Stand-in for the recipe viewer's view of one laid-out slot.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {
}
