// Stand-in for the holographic GUI library's colour picker: a hue strip, then a shade field.
package mcjty.hologui.api.components;

import java.util.function.IntSupplier;

import mcjty.hologui.api.IGuiComponent;

public interface IColorPicker extends IGuiComponent<IColorPicker> {
    IColorPicker color(IntSupplier color);
    IColorPicker selected(Change<Integer> event);
}
