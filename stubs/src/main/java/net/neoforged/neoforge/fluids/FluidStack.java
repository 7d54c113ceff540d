// Stand-in for NeoForge's fluid stack: a fluid, an amount in millibuckets and its components.
package net.neoforged.neoforge.fluids;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.ComponentCodecs;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    public static final Codec<FluidStack> CODEC = ComponentCodecs.stackCodec(BuiltInRegistries.FLUID, new ComponentCodecs.StackAccess<FluidStack, Fluid>() {
        @Override public Fluid object(FluidStack stack) { return stack.fluid; }
        @Override public int count(FluidStack stack) { return stack.amount; }
        @Override public Map<DataComponentType<?>, Object> components(FluidStack stack) { return stack.components; }

        @Override
        public FluidStack create(Fluid fluid, int amount, Map<DataComponentType<?>, Object> components) {
            FluidStack stack = new FluidStack(fluid, amount);
            stack.components.putAll(components);
            return stack;
        }
    });

    private final Fluid fluid;
    private int amount;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean isEmpty() { return fluid == Fluids.EMPTY || amount <= 0; }
    /** The fluid's id path, not a translated name. */
    public net.minecraft.network.chat.Component getHoverName() { return net.minecraft.network.chat.Component.literal(BuiltInRegistries.FLUID.getKey(getFluid()).getPath()); }

    /**
     * This stub copies the fluid and amount even when the stack is empty, whereas NeoForge's
     * copy() gives EMPTY for an empty stack.
     */
    public FluidStack copy() {
        FluidStack copy = new FluidStack(fluid, amount);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) {
        return a.getFluid() == b.getFluid() && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return getAmount() + "mb " + BuiltInRegistries.FLUID.getKey(getFluid());
    }
}
