// Stand-in for the game's entity attribute: its default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {
}
