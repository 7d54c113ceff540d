// Stand-in for McJtyLib's capability helpers: the handler a block capability gave, as the mod uses it
// (null when the block offers none).
package mcjty.lib.varia;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;

public final class CapabilityTools {
    private CapabilityTools() {
    }

    public static ResourceHandler<ItemResource> itemHandler(ResourceHandler<ItemResource> handler) { return handler; }
    public static EnergyHandler energyHandler(EnergyHandler handler) { return handler; }
    public static ResourceHandler<FluidResource> fluidHandler(ResourceHandler<FluidResource> handler) { return handler; }
}
