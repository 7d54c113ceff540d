// Stand-in for the game's frame timer: the fraction of a tick the frame is at.
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick;

    /**
     * Always 0 here. The game's value changes each frame.
     */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
