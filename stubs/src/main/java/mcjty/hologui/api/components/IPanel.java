// Stand-in for the holographic GUI library's panel: a box holding components, shown while visible.
package mcjty.hologui.api.components;

import java.util.function.BooleanSupplier;

import mcjty.hologui.api.IGuiComponent;

public interface IPanel extends IGuiComponent<IPanel> {
    IPanel add(IGuiComponent<?>... components);
    IPanel visible(BooleanSupplier visible);
}
