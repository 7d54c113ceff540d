// Stand-in for the holographic GUI library's component base: the box on the panel, its name and hit testing.
package mcjty.hologui.gui.components;

import mcjty.hologui.api.IGuiComponent;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractHoloComponent<P extends IGuiComponent<P>> implements IGuiComponent<P> {
    protected final double x;
    protected final double y;
    protected final double w;
    protected final double h;
    private String name;

    protected AbstractHoloComponent(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    @SuppressWarnings("unchecked")
    public P name(String name) {
        this.name = name;
        return (P) this;
    }

    @Override public String getName() { return name; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getWidth() { return w; }
    public double getHeight() { return h; }

    @Override
    public boolean isInside(double cx, double cy) {
        return cx >= x && cx < x + w && cy >= y && cy < y + h;
    }

    @Override
    public IGuiComponent<?> findHoveringWidget(double cx, double cy) {
        return isInside(cx, cy) ? this : null;
    }

    /** The slot index a click at cx, cy would select, -1 for none (components without slots). */
    public int indexAt(Player player, double cx, double cy) {
        return -1;
    }
}
