// Stand-in for a sprite of a texture atlas: its name and its cell of the atlas in texture space.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier atlasLocation;
    private final Contents contents;
    private final float u0, u1, v0, v1;
    private final Transparency transparency;

    public TextureAtlasSprite(Identifier atlasLocation, Identifier name, float u0, float u1, float v0, float v1, Transparency transparency) {
        this.atlasLocation = atlasLocation;
        this.contents = new Contents(name);
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
        this.transparency = transparency;
    }

    public Identifier atlasLocation() { return atlasLocation; }
    public Contents contents() { return contents; }
    public Transparency transparency() { return transparency; }
    public float getU0() { return u0; }
    public float getU1() { return u1; }
    public float getV0() { return v0; }
    public float getV1() { return v1; }
    /** A fraction (0..1) across the sprite, as an atlas coordinate. */
    public float getU(float f) { return u0 + (u1 - u0) * f; }
    public float getV(float f) { return v0 + (v1 - v0) * f; }
    @Override public String toString() { return contents.name().toString(); }

    public record Contents(Identifier name) {
    }

    public enum Transparency { NONE, TRANSLUCENT }
}
