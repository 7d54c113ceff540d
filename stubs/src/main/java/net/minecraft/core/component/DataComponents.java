// Stand-in for the game's built-in data components that the mod and the host read.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = DataComponentType.<CustomData>builder()
            .persistent(CustomData.CODEC).build();
    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.<Component>builder()
            .persistent(Component.CODEC).build();
    /** Not saved: the host has no codec of enchantment references. */
    public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> ENCHANTMENTS =
            DataComponentType.<net.minecraft.world.item.enchantment.ItemEnchantments>builder().build();
}
