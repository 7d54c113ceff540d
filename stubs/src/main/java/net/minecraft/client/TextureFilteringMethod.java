// Stand-in for the game's texture filtering options.
package net.minecraft.client;

public enum TextureFilteringMethod { NONE, RGSS }
