package mcjty.ariente.setup;

import mcjty.ariente.Ariente;
import mcjty.ariente.items.BlueprintItem;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class Registration {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(Ariente.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Ariente.MODID);
    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, Ariente.MODID);

    /** A machine's saved state, carried by its item when broken. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CustomData>> MACHINE_DATA =
            COMPONENTS.registerComponentType("machine_data", builder -> builder.persistent(CustomData.CODEC));

    public static final DeferredItem<Item> CIRCUIT = ITEMS.registerSimpleItem("circuit");
    public static final DeferredItem<Item> INGOT_SILVER = ITEMS.registerSimpleItem("ingot_silver");
    public static final DeferredItem<Item> DUST_SILICON = ITEMS.registerSimpleItem("dust_silicon");
    public static final DeferredItem<Item> EXTREME_CIRCUIT = ITEMS.registerItem("extreme_circuit", Item::new);
    public static final DeferredItem<BlueprintItem> BLUEPRINT = ITEMS.registerItem("blueprint", BlueprintItem::new);

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        COMPONENTS.register(bus);
    }
}
