// Stand-in for the game's interaction results.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface InteractionResult {
    /**
     * Equal records here; in the game these three differ by who swings.
     */
    Success SUCCESS = new Success(null);
    Success SUCCESS_SERVER = new Success(null);
    Success CONSUME = new Success(null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    record Success(ItemStack heldItemTransformedTo) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
