// Stand-in for the game's resolved texture slots of a model, by slot name.
package net.minecraft.client.resources.model.sprite;

import java.util.Map;

import net.minecraft.resources.Identifier;

public record TextureSlots(Map<String, Identifier> textures) {
    public Identifier get(String slot) { return textures.get(slot); }
}
