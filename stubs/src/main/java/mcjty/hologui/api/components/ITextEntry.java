// Stand-in for the holographic GUI library's text entry field.
package mcjty.hologui.api.components;

import java.util.function.Supplier;

import mcjty.hologui.api.IGuiComponent;

public interface ITextEntry extends IGuiComponent<ITextEntry> {
    ITextEntry maxLength(int length);
    ITextEntry text(Supplier<String> text);
    ITextEntry changed(Change<String> event);
}
