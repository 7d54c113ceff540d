// Stand-in for the holographic GUI library's panel: holds its components in order; while hidden, they neither draw
// nor take clicks.
package mcjty.hologui.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.IPanel;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

public class HoloPanel extends AbstractHoloComponent<IPanel> implements IPanel {
    private final List<IGuiComponent<?>> children = new ArrayList<>();
    private BooleanSupplier visible = () -> true;

    public HoloPanel(double x, double y, double w, double h) { super(x, y, w, h); }

    @Override public IPanel add(IGuiComponent<?>... components) { children.addAll(List.of(components)); return this; }
    @Override public IPanel visible(BooleanSupplier visible) { this.visible = visible; return this; }
    public boolean isVisible() { return visible.getAsBoolean(); }
    public List<IGuiComponent<?>> getChildren() { return children; }

    /** Later components lie on top of earlier ones; a child may reach outside the panel's box. */
    @Override
    public IGuiComponent<?> findHoveringWidget(double cx, double cy) {
        if (!isVisible()) return null;
        for (int i = children.size() - 1; i >= 0; i--) {
            IGuiComponent<?> found = children.get(i).findHoveringWidget(cx, cy);
            if (found != null) return found;
        }
        return super.findHoveringWidget(cx, cy);
    }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
    }
}
