// Stand-in for NeoForge's fluid resource: a fluid with its components, without an amount.
package net.neoforged.neoforge.transfer.fluid;

import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Lacks NeoForge's equals and hashCode, so two resources of one fluid compare unequal here.
 */
public final class FluidResource {
    public static final FluidResource EMPTY = new FluidResource(FluidStack.EMPTY);
    private final FluidStack prototype;

    private FluidResource(FluidStack prototype) {
        this.prototype = prototype;
    }

    public static FluidResource of(FluidStack stack) {
        return stack.isEmpty() ? EMPTY : new FluidResource(stack.copy());
    }

    public boolean isEmpty() { return prototype.isEmpty(); }

    public FluidStack toStack(int amount) {
        if (isEmpty() || amount <= 0) return FluidStack.EMPTY;
        FluidStack stack = prototype.copy();
        stack.setAmount(amount);
        return stack;
    }
}
