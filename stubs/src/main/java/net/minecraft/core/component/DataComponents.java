// Stand-in for the game's built-in data components that the mod and the host read, registered under their ids.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public class DataComponents {
    /**
     * Persistent only here; the game also gives this a network codec so clients receive it.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", DataComponentType.<CustomData>builder()
            .persistent(CustomData.CODEC).build());
    /**
     * Persistent only here; the game also gives this a network codec.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", DataComponentType.<Component>builder()
            .persistent(Component.CODEC).build());
    /** Not saved: the host has no codec of enchantment references. */
    public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> ENCHANTMENTS =
            register("enchantments", DataComponentType.<net.minecraft.world.item.enchantment.ItemEnchantments>builder().build());

    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE, net.minecraft.resources.Identifier.withDefaultNamespace(name), type);
    }
}
