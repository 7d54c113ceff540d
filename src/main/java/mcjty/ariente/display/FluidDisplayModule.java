/*
 * Shows a block's fluid tanks on a display. Linking is allowed only on blocks whose block entity
 * exposes a fluid handler, tried on the clicked side first and then without a side. Each sample
 * writes either a Status string, or the block name, the tank count and one entry per visible tank,
 * starting at the configured first tank and covering at most Rows tanks. In mode 2 each entry also
 * carries history, matched to the previous snapshot by tank number and fluid. The row height
 * chosen by mode sets the module's pixel height.
 */
package mcjty.ariente.display;

import mcjty.ariente.items.ItemData;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.components.IPanel;
import mcjty.lib.varia.CapabilityTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

public class FluidDisplayModule extends ResourceDisplayModule {
    @Override public String title() { return "FLUID MODULE"; }
    /**
     * Clamped setting with default 2 and range 1 to 8, matching the Rows control in configure.
     */
    public static int rows(ItemStack stack) { return number(stack, "Rows", 2, 1, 8); }
    public static int rowHeight(ItemStack stack) {
        // Mode 0 and any unknown mode use 24-pixel rows; for example, mode 2 with 3 rows gives a
        // height of 24 + 3 * 64 = 216 pixels.
        return switch (mode(stack)) { case 1 -> 32; case 2 -> 64; default -> 24; };
    }
    @Override public Size size(ItemStack stack) { return new Size(128, 24 + rows(stack) * rowHeight(stack)); }

    public static ResourceHandler<FluidResource> fluids(BlockEntity tile, Direction side) {
        var handler = CapabilityTools.fluidHandler(tile.getLevel().getCapability(Capabilities.Fluid.BLOCK, tile.getBlockPos(), side));
        // Falls back to the side-less capability for blocks that expose fluids only without a
        // direction.
        return handler != null ? handler : CapabilityTools.fluidHandler(tile.getLevel().getCapability(Capabilities.Fluid.BLOCK, tile.getBlockPos(), null));
    }

    @Override
    public boolean canLink(Level level, BlockPos pos, Direction side) {
        BlockEntity tile = level.getBlockEntity(pos);
        return tile != null && fluids(tile, side) != null;
    }

    @Override
    public CompoundTag sample(Level level, ItemStack stack, CompoundTag previous) {
        CompoundTag data = new CompoundTag();
        ModuleLink link = ModuleLink.resolve(level, stack);
        if (link.tile() == null) {
            data.putString("Status", link.status());
            return data;
        }
        ResourceHandler<FluidResource> handler = fluids(link.tile(), link.side());
        if (handler == null) {
            data.putString("Status", "Fluid storage unavailable");
            return data;
        }
        // The setting is 1-based for players and converted here to a 0-based index, so tank 1
        // becomes index 0.
        int first = number(stack, "Tank", 1, 1, 9999) - 1;
        int tanks = handler.size();
        // A first tank past the end reports a status instead of an empty list, and the status
        // tells a block with no tanks apart from a selection that is too high.
        if (first >= tanks) {
            data.putString("Status", tanks == 0 ? "No fluid tanks" : "Selected tank unavailable");
            return data;
        }
        data.putString("Name", link.tile().getBlockState().getBlock().getName().getString());
        data.putInt("TankCount", tanks);
        ListTag readings = new ListTag();
        ListTag old = previous.getListOrEmpty("Tanks");
        // The upper bound is the smaller of the tank count and first + rows; for example, 5 tanks,
        // index 3 and 4 rows covers only indices 3 and 4.
        for (int tank = first; tank < Math.min(tanks, first + rows(stack)); tank++) {
            FluidStack fluid = handler.getResource(tank).toStack((int) handler.getAmountAsLong(tank));
            CompoundTag entry = new CompoundTag();
            // Stored 1-based so that it lines up with the Tank setting and with the history lookup
            // below.
            entry.putInt("Tank", tank + 1);
            entry.put("Fluid", ItemData.encodeFluid(level.registryAccess(), fluid));
            entry.putLong("Amount", fluid.isEmpty() ? 0L : Math.max(0, fluid.getAmount()));
            entry.putLong("Capacity", Math.max(0L, handler.getCapacityAsLong(tank, handler.getResource(tank))));
            if (mode(stack) == 2) {
                CompoundTag last = new CompoundTag();
                // Finds the previous entry for this tank. It matches when either fluid is empty or
                // both are the same fluid with the same components, so switching to a different
                // fluid starts a fresh history while draining to empty keeps the old one.
                for (int index = 0; index < old.size(); index++) {
                    CompoundTag candidate = old.getCompoundOrEmpty(index);
                    FluidStack oldFluid = ItemData.decodeFluid(level.registryAccess(), candidate.getCompoundOrEmpty("HistoryFluid"));
                    if (candidate.getIntOr("Tank", 0) == tank + 1 && (fluid.isEmpty() || oldFluid.isEmpty() || FluidStack.isSameFluidSameComponents(fluid, oldFluid))) {
                        last = candidate;
                        break;
                    }
                }
                // An empty tank keeps the last known fluid so its history stays labelled;
                // otherwise the current fluid is recorded.
                entry.put("HistoryFluid", fluid.isEmpty() ? last.getCompoundOrEmpty("HistoryFluid").copy() : ItemData.encodeFluid(level.registryAccess(), fluid));
                // With no matching entry, last stays an empty compound and is passed as the
                // previous data.
                appendHistory(entry, last, entry.getLongOr("Amount", 0L));
            }
            readings.add(entry);
        }
        data.put("Tanks", readings);
        return data;
    }

    @Override
    public void configure(IGuiComponentRegistry r, IPanel panel, ModuleSettings settings) {
        addStyle(r, panel, settings);
        // Uses the same key, default and bounds as sample, so the panel and the display agree on
        // which tank comes first.
        settings.addNumber(r, panel, 2, "Tank", "First tank (1-based)", 1, 1, 9999);
        settings.addNumber(r, panel, 3, "Rows", "Tanks shown", 2, 1, 8);
        panel.add(r.textChoice(0.3, 4, 7.2, 0.85).name("setting_Buckets").scale(0.48f)
                .addText("Units: Millibuckets (mB)").addText("Units: Buckets (B)")
                .getter(p -> settings.flag("Buckets", false) ? 1 : 0)
                .hitEvent((c, p, e, x, y) -> settings.toggle(p, e, "Buckets", false)));
        settings.addToggle(r, panel, 5, "Capacity", "Show capacity", true);
        settings.addColorButton(r, panel, 6);
    }
}
