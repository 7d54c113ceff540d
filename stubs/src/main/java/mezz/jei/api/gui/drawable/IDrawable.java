// Stand-in for the recipe viewer's drawable: a sized picture.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
    int getWidth();

    int getHeight();
}
