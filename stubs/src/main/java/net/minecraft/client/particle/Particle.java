// Stand-in for the game's client particle: position (and where it was last tick), age and lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x, y, z, xo, yo, zo;
    protected int age, lifetime = 20;
    protected boolean hasPhysics = true;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The tick only saves the last position and ages the particle; the game's particle also
     * applies gravity, moves it by its speed and slows that speed each tick.
     */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) remove();
    }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public int getLightCoords(float partialTick) { return 0; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
