// Stand-in for the game's fluid state: the fluid a block holds (Fluids.EMPTY for none).
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
}
