package mcjty.ariente.items;

import net.minecraft.world.item.Item;

/**
 * Shared fuel for worn armor and held weapons: negarite and posirite dust (counted as "negarite"
 * and "posirite" in its data) burned a pair at a time into its "charge", up to "chargeCapacity".
 */
public class EnergyHolderItem extends Item {

    public EnergyHolderItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /** The charge a holder keeps: the power of one fuel pair, 1,000. */
    public static long powerCapacity() {
        // Each negarite–posirite pair burned in WeaponModuleSupport.draw adds this much charge.
        return 1000;
    }
}
