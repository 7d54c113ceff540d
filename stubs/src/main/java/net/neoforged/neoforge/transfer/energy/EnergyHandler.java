// Stand-in for NeoForge's energy handler: a block's energy buffer (FE), as the mod reads it.
package net.neoforged.neoforge.transfer.energy;

public interface EnergyHandler {
    long getAmountAsLong();

    long getCapacityAsLong();
}
