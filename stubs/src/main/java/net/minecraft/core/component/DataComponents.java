// Stand-in for the game's built-in data components that the mod reads.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE,
            net.minecraft.resources.Identifier.withDefaultNamespace("custom_data"), DataComponentType.<CustomData>builder().persistent(CustomData.CODEC).build());
    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.<Component>builder()
            .persistent(Component.CODEC).build();
}
