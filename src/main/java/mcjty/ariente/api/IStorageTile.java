package mcjty.ariente.api;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

/** A storage a city fills with loot. */
public interface IStorageTile {

    /** Puts count of the item (as a blueprint of it when blueprint is set; a random blueprint when item is null) in the slot. */
    void setLoot(@Nullable Identifier item, int slot, boolean blueprint, int count, int meta);
}
