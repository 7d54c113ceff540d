// Stand-in for the game's enchantment keys that the mod reads; the host registers them.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Enchantments {
    public static final ResourceKey<Enchantment> LOOTING = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("looting"));

    static {
        Registry.register(BuiltInRegistries.ENCHANTMENT, LOOTING.identifier(), new Enchantment());
    }
}
