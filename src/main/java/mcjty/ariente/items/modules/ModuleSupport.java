package mcjty.ariente.items.modules;

import mcjty.ariente.api.ArmorUpgradeType;
import mcjty.ariente.items.ItemData;

import net.minecraft.world.item.ItemStack;

public class ModuleSupport {

    /** Set false in an item's data while its modules lack power (WeaponModuleSupport). */
    public static final String POWERED = "powered";

    /** The module is installed and switched on, and the item has power for it. */
    public static boolean hasWorkingUpgrade(ItemStack stack, ArmorUpgradeType type) {
        var tag = ItemData.get(stack);
        // A missing module key means not installed. A missing POWERED counts as powered, so a
        // weapon never ticked still works.
        return tag.getBooleanOr(type.getModuleKey(), false) && tag.getBooleanOr(POWERED, true);
    }
}
