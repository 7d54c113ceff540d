// Stand-in for the game's enchantment: known by its registry key (the host keeps no enchantment effects).
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
