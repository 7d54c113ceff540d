// Stand-in for the holographic GUI library's view of the player's inventory.
package mcjty.hologui.api.components;

import java.util.function.BiPredicate;

import mcjty.hologui.api.IGuiComponent;

import net.minecraft.world.item.ItemStack;

public interface IPlayerSlots extends IGuiComponent<IPlayerSlots> {
    /** Which stacks (with their inventory index) can be selected. */
    IPlayerSlots filter(BiPredicate<ItemStack, Integer> filter);
    IPlayerSlots doubleClickEvent(SlotClick event);
    /** The selected inventory index, -1 for none. */
    int getSelected();
}
