// Stand-in for the holographic GUI library's image: a 16x16 cell of a texture.
package mcjty.hologui.api;

import net.minecraft.resources.Identifier;

public interface IImage {
    int getU();
    int getV();
    int getWidth();
    int getHeight();
    Identifier getImage();
}
