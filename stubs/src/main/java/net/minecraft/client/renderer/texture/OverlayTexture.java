// Stand-in for the game's overlay texture coordinates: u is the white flash, v the red hurt tint.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {}

    public static int u(float whiteOverlay) { return (int) (whiteOverlay * 15.0F); }
    public static int v(boolean hurt) { return hurt ? 3 : 10; }
    public static int pack(int u, int v) { return u | v << 16; }
}
