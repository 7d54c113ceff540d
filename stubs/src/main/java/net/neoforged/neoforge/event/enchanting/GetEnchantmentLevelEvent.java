// Stand-in for NeoForge's enchantment level event (game bus): fired when an item's enchantment levels are read;
// listeners may change them.
package net.neoforged.neoforge.event.enchanting;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.Event;

public class GetEnchantmentLevelEvent extends Event {
    private final ItemStack stack;
    private final ItemEnchantments.Mutable enchantments;
    private final Holder<Enchantment> target;

    /** target is the enchantment asked for, or null when all are read. */
    public GetEnchantmentLevelEvent(ItemStack stack, ItemEnchantments.Mutable enchantments, Holder<Enchantment> target) {
        this.stack = stack;
        this.enchantments = enchantments;
        this.target = target;
    }

    public ItemStack getStack() { return stack; }
    public ItemEnchantments.Mutable getEnchantments() { return enchantments; }

    public boolean isTargetting(ResourceKey<Enchantment> key) {
        return target == null || target.unwrapKey().filter(key::equals).isPresent();
    }

    public Optional<Holder.Reference<Enchantment>> getHolder(ResourceKey<Enchantment> key) {
        return BuiltInRegistries.ENCHANTMENT.get(key.identifier());
    }
}
