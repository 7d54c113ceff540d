/*
 * Machine block entity with a one-time upgrade flag that doubles operation speed, roughly halves
 * the power cost per tick and doubles the power budget. The flag is written as a boolean inside
 * the "Info" compound through the saveInfo/loadInfo hooks. Because those hooks also feed the
 * machine-data item component, the static check can read the flag from an item stack.
 */
package mcjty.ariente.blocks;

import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ExtremeMachineTile extends ArienteBlockEntity {

    private static final String EXTREME_CIRCUIT = "extremeCircuit";

    private boolean extreme = false;

    protected ExtremeMachineTile(BlockEntityType<?> tileEntityTypeIn, BlockPos pos, BlockState state) {
        super(tileEntityTypeIn, pos, state);
    }

    public boolean acceptsExtremeCircuit() {
        return true;
    }

    public boolean hasExtremeCircuit() {
        return extreme;
    }

    /**
     * Returns false when the circuit is already installed or this machine refuses it; on success
     * it marks the tile dirty and syncs it to the client.
     */
    public boolean installExtremeCircuit() {
        if (extreme || !acceptsExtremeCircuit()) {
            return false;
        }
        extreme = true;
        markDirtyClient();
        return true;
    }

    public int operationSpeed() {
        return extreme ? 2 : 1;
    }

    public long powerCost(long powerPerTick) {
        // Halves and rounds up: 7 gives 3 + 1 = 4, and 8 gives 4.
        return extreme ? (powerPerTick / 2) + (powerPerTick % 2) : powerPerTick;
    }

    public long powerBudget(long maxReceive) {
        // Clamping to Long.MAX_VALUE >> 1 before doubling keeps the result from overflowing; 1000
        // becomes 2000.
        return extreme ? Math.min(maxReceive, Long.MAX_VALUE >> 1) * 2 : maxReceive;
    }

    public static boolean hasExtremeCircuit(ItemStack stack) {
        // An item without the component reads as empty data, which yields false.
        CompoundTag tagCompound = stack.getOrDefault(Registration.MACHINE_DATA.get(), CustomData.EMPTY).copyTag();
        return tagCompound != null && tagCompound.getCompoundOrEmpty("Info").getBooleanOr(EXTREME_CIRCUIT, false);
    }

    @Override
    protected void saveInfo(CompoundTag tagCompound, HolderLookup.Provider provider) {
        super.saveInfo(tagCompound, provider);
        getOrCreateInfo(tagCompound).putBoolean(EXTREME_CIRCUIT, extreme);
    }

    @Override
    protected void loadInfo(CompoundTag tagCompound, HolderLookup.Provider provider) {
        super.loadInfo(tagCompound, provider);

        // A missing key reads as false, so tags without the flag load as a machine without the
        // circuit.
        extreme = tagCompound.getCompoundOrEmpty("Info").getBooleanOr(EXTREME_CIRCUIT, false);
    }
}
