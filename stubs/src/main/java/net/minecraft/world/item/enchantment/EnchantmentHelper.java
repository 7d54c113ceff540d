// Stand-in for the game's enchantment queries. Items carry no enchantments in the host; as in NeoForge, the
// level asked for goes through GetEnchantmentLevelEvent, whose listeners may raise it.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.GetEnchantmentLevelEvent;

public class EnchantmentHelper {
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        ItemEnchantments.Mutable levels = new ItemEnchantments.Mutable();
        NeoForge.EVENT_BUS.post(new GetEnchantmentLevelEvent(stack, levels, enchantment));
        return levels.getLevel(enchantment);
    }
}
