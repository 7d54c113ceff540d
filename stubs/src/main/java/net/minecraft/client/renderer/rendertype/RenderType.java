// Stand-in for the game's render type: a named render setup.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name, RenderSetup setup) {
    public static RenderType create(String name, RenderSetup setup) { return new RenderType(name, setup); }

    @Override public String toString() { return name; }
}
