// Stand-in for the game's enchantment queries: an item's level of an enchantment, from its enchantments; as in
// NeoForge, the levels read go through GetEnchantmentLevelEvent, whose listeners may raise them.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.GetEnchantmentLevelEvent;

public class EnchantmentHelper {
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        ItemEnchantments.Mutable levels = new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        NeoForge.EVENT_BUS.post(new GetEnchantmentLevelEvent(stack, levels, enchantment));
        return levels.getLevel(enchantment);
    }
}
