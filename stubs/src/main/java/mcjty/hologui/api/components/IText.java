// Stand-in for the holographic GUI library's text label.
package mcjty.hologui.api.components;

import java.util.function.Supplier;

import mcjty.hologui.api.IColor;
import mcjty.hologui.api.IGuiComponent;

public interface IText extends IGuiComponent<IText> {
    IText text(String text);
    IText text(Supplier<String> text);
    IText scale(float scale);
    IText color(int color);
    IText color(IColor color);
}
