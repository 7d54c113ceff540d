// Stand-in for the holographic GUI library's text button.
package mcjty.hologui.api.components;

import java.util.function.IntSupplier;

import mcjty.hologui.api.IGuiComponent;

public interface IButton extends IGuiComponent<IButton> {
    IButton text(String text);
    IButton scale(float scale);
    /** A colour sample drawn on the button. */
    IButton swatch(IntSupplier color);
    /** A line shown while the cursor is on the button. */
    IButton tooltip(String tooltip);
    IButton hitEvent(Hit event);
}
