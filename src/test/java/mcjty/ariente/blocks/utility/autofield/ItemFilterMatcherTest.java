/*
 * Checks ItemFilterMatcher.matches on pairs of stacks under three boolean flags. With the third
 * argument set, items sharing a material tag match. With the fifth set, custom data must agree,
 * while the Damage entry is ignored.
 */
package mcjty.ariente.blocks.utility.autofield;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/**
 * The test data: the chest and the iron ingot share the material tag c:ingots/iron; the iron and
 * silver ingots share only the plain c:ingots.
 */
class ItemFilterMatcherTest {

    /**
     * Builds an iron ingot whose item data holds Damage and a, so each test can vary one entry at
     * a time.
     */
    private static ItemStack stack(int damage, int a) {
        ItemStack stack = new ItemStack(Items.IRON_INGOT);
        CompoundTag tag = new CompoundTag();
        tag.putInt("Damage", damage);
        tag.putInt("a", a);
        ItemData.set(stack, tag);
        return stack;
    }

    @Test
    void theSameItemOrWithTagsASharedMaterialTagMatches() {
        // The Game is built only for what its construction sets up; nothing of it is kept.
        new Game();
        ItemStack ingot = new ItemStack(Items.IRON_INGOT);
        // The counts differ (1 against 5), yet the stacks match.
        assertTrue(ItemFilterMatcher.matches(ingot, new ItemStack(Items.IRON_INGOT, 5), false, true, true));
        assertFalse(ItemFilterMatcher.matches(ingot, new ItemStack(Items.CHEST), false, false, false));
        // With the tag flag, the chest matches through the shared c:ingots/iron.
        assertTrue(ItemFilterMatcher.matches(ingot, new ItemStack(Items.CHEST), true, false, false));
        assertFalse(ItemFilterMatcher.matches(ingot, new ItemStack(Items.STONE), true, false, false));
        // Silver shares only the plain c:ingots with iron, which is not enough.
        assertFalse(ItemFilterMatcher.matches(ingot, new ItemStack(Registration.INGOT_SILVER.get()), true, false, false));
        // Two empty stacks never match, even though they are equal.
        assertFalse(ItemFilterMatcher.matches(ItemStack.EMPTY, ItemStack.EMPTY, false, false, false));
    }

    @Test
    void theNbtFlagComparesTheDataWithoutDamage() {
        // Damage 3 against 0 is ignored, and a is 1 on both sides, so the stacks match.
        assertTrue(ItemFilterMatcher.matches(stack(3, 1), stack(0, 1), false, false, true));
        // a differs (1 against 2), so the data comparison fails.
        assertFalse(ItemFilterMatcher.matches(stack(3, 1), stack(3, 2), false, false, true));
        assertTrue(ItemFilterMatcher.matches(stack(3, 1), stack(3, 2), false, false, false));
    }
}
