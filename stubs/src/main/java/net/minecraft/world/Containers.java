// Stand-in for the game's container helpers: a stack dropped into the level as an item entity.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        // One still entity for the whole stack, unlike the game, which splits it into random
        // pieces and scatters them.
        if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
    }
}
