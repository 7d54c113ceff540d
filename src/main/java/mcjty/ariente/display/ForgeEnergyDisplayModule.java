/*
 * Shows a block's energy buffer. Linking needs an energy handler, tried on the clicked side and
 * then without a side. Each sample records the block name, stored amount, capacity and game tick,
 * or a Status string when the target or handler is missing. The module's height grows with each
 * enabled text line and with the extra space chosen by mode.
 */
package mcjty.ariente.display;

import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.components.IPanel;
import mcjty.lib.varia.CapabilityTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

public class ForgeEnergyDisplayModule extends ResourceDisplayModule {
    @Override public String title() { return "FORGE ENERGY MODULE"; }
    @Override
    public Size size(ItemStack stack) {
        // One line for the amount plus one per enabled option; with the defaults (Capacity and
        // Percent on, Rate off) that makes 3 rows.
        int rows = 1 + (flag(stack, "Capacity", true) ? 1 : 0) + (flag(stack, "Percent", true) ? 1 : 0) + (flag(stack, "Rate", false) ? 1 : 0);
        // Mode 1 adds 12 pixels and mode 2 adds 40; the defaults in mode 0 give a height of 24 + 3
        // * 10 = 54 pixels.
        return new Size(128, 24 + rows * 10 + (mode(stack) == 1 ? 12 : mode(stack) == 2 ? 40 : 0));
    }

    public static EnergyHandler energy(BlockEntity tile, Direction side) {
        var handler = CapabilityTools.energyHandler(tile.getLevel().getCapability(Capabilities.Energy.BLOCK, tile.getBlockPos(), side));
        return handler != null ? handler : CapabilityTools.energyHandler(tile.getLevel().getCapability(Capabilities.Energy.BLOCK, tile.getBlockPos(), null));
    }

    @Override
    public boolean canLink(Level level, BlockPos pos, Direction side) {
        BlockEntity tile = level.getBlockEntity(pos);
        return tile != null && energy(tile, side) != null;
    }

    @Override
    public CompoundTag sample(Level level, ItemStack stack, CompoundTag previous) {
        CompoundTag data = new CompoundTag();
        ModuleLink link = ModuleLink.resolve(level, stack);
        if (link.tile() == null) {
            data.putString("Status", link.status());
            return data;
        }
        EnergyHandler handler = energy(link.tile(), link.side());
        if (handler == null) {
            data.putString("Status", "FE storage unavailable");
            return data;
        }
        data.putString("Name", link.tile().getBlockState().getBlock().getName().getString());
        long amount = Math.max(0L, handler.getAmountAsLong());
        data.putLong("Amount", amount);
        data.putLong("Capacity", Math.max(0L, handler.getCapacityAsLong()));
        // Time comes from the target's level, which can differ from the display's level when the
        // link points into another dimension.
        long now = link.level().getGameTime();
        data.putLong("Tick", now);
        // A rate is computed only when the previous sample has a tick and is between 1 and 40
        // ticks older. For example, 500 FE more after 20 ticks gives 25.0 per tick, while a first
        // or stale sample omits Rate.
        long elapsed = now - previous.getLongOr("Tick", 0L);
        if (previous.contains("Tick") && elapsed > 0 && elapsed <= 40) data.putDouble("Rate", (double) (amount - previous.getLongOr("Amount", 0L)) / elapsed);
        // History is kept only in mode 2, matching the extra 40 pixels that size reserves.
        if (mode(stack) == 2) appendHistory(data, previous, amount);
        return data;
    }

    @Override
    public void configure(IGuiComponentRegistry r, IPanel panel, ModuleSettings settings) {
        addStyle(r, panel, settings);
        settings.addToggle(r, panel, 2, "Capacity", "Show capacity", true);
        settings.addToggle(r, panel, 3, "Percent", "Show percentage", true);
        settings.addToggle(r, panel, 4, "Rate", "Net buffer change / tick", false);
        settings.addToggle(r, panel, 5, "Compact", "Abbreviate large numbers", true);
        settings.addColorButton(r, panel, 6);
    }
}
