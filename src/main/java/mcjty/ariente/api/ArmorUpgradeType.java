package mcjty.ariente.api;

import java.util.Locale;

/**
 * The modules a power suit piece or a weapon can have. Each is kept as a flag in the item's data
 * under its module key: present once installed, true while switched on.
 */
public enum ArmorUpgradeType {
    ENERGY, ARMOR, POWER, NIGHTVISION, INVISIBILITY, REGENERATION, FORCEFIELD, FEATHERFALLING;

    public String getModuleKey() {
        // NIGHTVISION gives "module_nightvision". Locale.ROOT keeps the key the same in every
        // locale.
        return "module_" + name().toLowerCase(Locale.ROOT);
    }
}
