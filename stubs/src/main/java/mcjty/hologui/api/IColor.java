// Stand-in for the holographic GUI library's colour: an RGB value read when drawn.
package mcjty.hologui.api;

@FunctionalInterface
public interface IColor {
    int getColor();
}
