// Stand-in for the holographic GUI library's component registry: makes each kind of component.
package mcjty.hologui.gui.components;

import mcjty.hologui.api.IColor;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IImage;
import mcjty.hologui.api.Icons;
import mcjty.hologui.api.StyledColor;
import mcjty.hologui.api.components.IButton;
import mcjty.hologui.api.components.IColorPicker;
import mcjty.hologui.api.components.IIconButton;
import mcjty.hologui.api.components.IIntegerSlider;
import mcjty.hologui.api.components.IPanel;
import mcjty.hologui.api.components.IText;
import mcjty.hologui.api.components.ITextChoice;
import mcjty.hologui.api.components.ITextEntry;

/**
 * Each factory method builds this package's matching component at the given box; image and color
 * return their argument unchanged, as Icons and StyledColor already implement those interfaces.
 */
public class HoloComponents implements IGuiComponentRegistry {
    @Override public IPanel panel(double x, double y, double w, double h) { return new HoloPanel(x, y, w, h); }
    @Override public IText text(double x, double y, double w, double h) { return new HoloText(x, y, w, h); }
    @Override public IButton button(double x, double y, double w, double h) { return new HoloButton(x, y, w, h); }
    @Override public IIconButton iconButton(double x, double y, double w, double h) { return new HoloIconButton(x, y, w, h); }
    @Override public ITextChoice textChoice(double x, double y, double w, double h) { return new HoloTextChoice(x, y, w, h); }
    @Override public ITextEntry textEntry(double x, double y, double w, double h) { return new HoloTextEntry(x, y, w, h); }
    @Override public IIntegerSlider integerSlider(double x, double y, double w, double h) { return new HoloIntegerSlider(x, y, w, h); }
    @Override public IColorPicker colorPicker(double x, double y, double w, double h) { return new HoloColorPicker(x, y, w, h); }
    @Override public IImage image(Icons icon) { return icon; }
    @Override public IColor color(StyledColor color) { return color; }
}
