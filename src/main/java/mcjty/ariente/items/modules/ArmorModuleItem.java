package mcjty.ariente.items.modules;

import net.minecraft.world.item.Item;

/** A module installed in power suit armor; one per stack. */
public class ArmorModuleItem extends Item {

    public ArmorModuleItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
