// Stand-in for the game's window size as extracted for a frame.
package net.minecraft.client.renderer.state;

public class WindowRenderState {
    public int width = 854, height = 480;
}
