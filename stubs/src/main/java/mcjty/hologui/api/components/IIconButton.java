// Stand-in for the holographic GUI library's icon button.
package mcjty.hologui.api.components;

import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IImage;

public interface IIconButton extends IGuiComponent<IIconButton> {
    IIconButton icon(IImage icon);
    IIconButton hover(IImage icon);
    IIconButton hitEvent(Hit event);
}
