// Stand-in for the game's enchantments of an item: levels by enchantment.
package net.minecraft.world.item.enchantment;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class ItemEnchantments {
    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels = new HashMap<>();

        public int getLevel(Holder<Enchantment> enchantment) {
            return levels.getOrDefault(enchantment, 0);
        }

        /** Raises the level to at least the given one. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) levels.merge(enchantment, level, Math::max);
        }
    }
}
