// Stand-in for NeoForge's argument checks of transfer calls.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.item.ItemResource;

public final class TransferPreconditions {
    private TransferPreconditions() {
    }

    /**
     * NeoForge's check takes any resource; this stub accepts only item resources.
     */
    public static void checkNonEmptyNonNegative(ItemResource resource, int amount) {
        if (resource.isEmpty()) throw new IllegalArgumentException("Expected resource to be non-empty");
        if (amount < 0) throw new IllegalArgumentException("Expected amount to be non-negative: " + amount);
    }
}
