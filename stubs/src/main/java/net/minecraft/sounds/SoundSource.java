// Stand-in for the game's sound categories (each with its volume option).
package net.minecraft.sounds;

/**
 * Only three of the game's categories, so BLOCKS and NEUTRAL have other ordinals than in the
 * game's enum.
 */
public enum SoundSource { MASTER, BLOCKS, NEUTRAL }
