// Stand-in for the holographic GUI library's icons: cells of its element texture.
package mcjty.hologui.api;

import net.minecraft.resources.Identifier;

public enum Icons implements IImage {
    GRAY_ARROW_UP(0, 0), WHITE_ARROW_UP(16, 0), GRAY_ARROW_DOWN(32, 0), WHITE_ARROW_DOWN(48, 0);

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("hologui", "textures/gui/guielements.png");
    private final int u;
    private final int v;

    Icons(int u, int v) {
        this.u = u;
        this.v = v;
    }

    @Override public int getU() { return u; }
    @Override public int getV() { return v; }
    @Override public int getWidth() { return 256; }
    @Override public int getHeight() { return 256; }
    @Override public Identifier getImage() { return TEXTURE; }
}
