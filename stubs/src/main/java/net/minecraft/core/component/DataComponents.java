// Stand-in for the game's built-in data components that the mod reads, registered under their ids.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", DataComponentType.<CustomData>builder()
            .persistent(CustomData.CODEC).build());
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", DataComponentType.<Component>builder()
            .persistent(Component.CODEC).build());

    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE, net.minecraft.resources.Identifier.withDefaultNamespace(name), type);
    }
}
