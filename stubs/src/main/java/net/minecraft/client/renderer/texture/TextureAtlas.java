// Stand-in for a texture atlas: each sprite asked for gets the next 16x16 cell of a 1024x1024
// sheet (the stand-in has no images to stitch).
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static final int CELLS = 64;
    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(Identifier location) { this.location = location; }

    public Identifier location() { return location; }

    public TextureAtlasSprite getSprite(Identifier name) {
        // Any name gets a new cell, not the game's missing sprite.
        return sprites.computeIfAbsent(name, n -> {
            int cell = sprites.size();
            float u = (float) (cell % CELLS) / CELLS, v = (float) (cell / CELLS) / CELLS;
            return new TextureAtlasSprite(location, n, u, u + 1F / CELLS, v, v + 1F / CELLS, TextureAtlasSprite.Transparency.NONE);
        });
    }
}
