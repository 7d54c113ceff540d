// Stand-in for the recipe viewer's focus group: the ingredients the viewer was opened on.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
