/*
 * Single callback for handing a key card item stack to its holder.
 */
package mcjty.ariente.security;

import net.minecraft.world.item.ItemStack;

public interface IKeyCardSlot {
    void acceptKeyCard(ItemStack keyCard);
}
