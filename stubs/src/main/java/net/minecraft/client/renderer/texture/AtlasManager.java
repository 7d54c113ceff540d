// Stand-in for the game's atlas manager: the atlases by location, made on first use.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

    /**
     * Unknown locations get a new atlas here; the game's throws instead.
     */
    public TextureAtlas getAtlasOrThrow(Identifier location) { return atlases.computeIfAbsent(location, TextureAtlas::new); }
    public TextureAtlasSprite get(SpriteId sprite) { return getAtlasOrThrow(sprite.atlasLocation()).getSprite(sprite.texture()); }
}
