/*
 * Turns a power block that a display module is linked to into a tag of readings, and sizes and
 * configures the module's panel from settings stored on the module item. sample resolves the link
 * and follows a tank column down to the block beneath it. It then records network flux, usage, and
 * generator output and fuel. In History style it appends to the previous sample's rolling history.
 * size and configure read the same Available, Usage, Output, Fuel and Mode settings, so the panel
 * grows with each toggle that is switched on.
 */
package mcjty.ariente.display;

import java.util.HashSet;
import java.util.Set;

import mcjty.ariente.blocks.generators.NegariteGeneratorTile;
import mcjty.ariente.blocks.generators.NegariteTankTile;
import mcjty.ariente.blocks.generators.PosiriteGeneratorTile;
import mcjty.ariente.blocks.generators.PosiriteTankTile;
import mcjty.ariente.power.IPowerBlob;
import mcjty.ariente.power.IPowerReceiver;
import mcjty.ariente.power.IPowerUser;
import mcjty.ariente.power.PowerSystem;
import mcjty.ariente.power.PowerType;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.components.IPanel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PowerDisplayModule implements DisplayModuleType {

    /**
     * Labels for Mode values 0, 1 and 2, in that order; configure shows them as the style choices.
     */
    private static final String[] MODES = {"Numbers", "Meter", "History"};

    @Override
    public String title() {
        return "POWER MODULE";
    }

    /**
     * A key that has never been written falls back to def, so each caller supplies the default;
     * for example Usage counts as on and Output as off until the player toggles them.
     */
    public static boolean flag(ItemStack stack, String key, boolean def) {
        CompoundTag nbt = DisplayModuleItem.config(stack);
        return nbt.contains(key) ? nbt.getBooleanOr(key, false) : def;
    }

    public static int mode(ItemStack stack) {
        // A stored Mode outside 0..2 is clamped rather than rejected, so for example 5 becomes 2
        // (History).
        return Mth.clamp(DisplayModuleItem.config(stack).getIntOr("Mode", 0), 0, 2);
    }

    @Override
    public Size size(ItemStack stack) {
        // The defaults here must match the toggles in configure and the checks in sample, or the
        // panel's row count will disagree with what is drawn.
        int rows = (flag(stack, "Available", true) ? 1 : 0)
                + (flag(stack, "Usage", true) ? 1 : 0)
                + (flag(stack, "Output", false) ? 1 : 0)
                + (flag(stack, "Fuel", false) ? 1 : 0);
        // With the default Available and Usage rows in Meter style, the result is width 128 and
        // height 24 + 2*10 + 12 = 56. With every row off, one row is still reserved, so height
        // never drops below 34.
        return new Size(mode(stack) == 0 ? 64 : 128, 24 + Math.max(1, rows) * 10
                + (mode(stack) == 0 ? 0 : mode(stack) == 1 ? 12 : 40));
    }

    @Override
    public boolean canLink(Level level, BlockPos pos, Direction side) {
        BlockEntity te = level.getBlockEntity(pos);
        return te instanceof IPowerBlob
                || te instanceof IPowerReceiver
                || te instanceof IPowerUser
                || te instanceof NegariteTankTile
                || te instanceof PosiriteTankTile;
    }

    @Override
    public CompoundTag sample(Level level, ItemStack stack, CompoundTag previous) {
        ModuleLink link = ModuleLink.resolve(level, stack);
        CompoundTag result = new CompoundTag();
        // An unresolved link yields a tag holding only Status, carrying the link's own message.
        if (link.tile() == null) {
            result.putString("Status", link.status());
            return result;
        }
        BlockEntity te = link.tile();
        Level linkedLevel = link.level();
        // Tanks are accepted by canLink, but readings come from whatever sits under the bottom
        // tank of the same type. Loop stops at the first non-matching block or unloaded chunk.
        if (te instanceof NegariteTankTile || te instanceof PosiriteTankTile) {
            // Walk down the tank column to the block below it
            boolean negarite = te instanceof NegariteTankTile;
            BlockPos pos = te.getBlockPos();
            while (linkedLevel.hasChunkAt(pos) && (
                    negarite
                            ? linkedLevel.getBlockEntity(pos) instanceof NegariteTankTile
                            : linkedLevel.getBlockEntity(pos) instanceof PosiriteTankTile)) {
                pos = pos.below();
            }
            // If the chunk below is unloaded, te becomes null and the sample falls through to "No
            // connected generator".
            te = linkedLevel.hasChunkAt(pos) ? linkedLevel.getBlockEntity(pos) : null;
        }
        if (te instanceof IPowerBlob
                || te instanceof IPowerReceiver
                || te instanceof IPowerUser) {
            result.putString("Name", linkedLevel.getBlockState(te.getBlockPos()).getBlock()
                    .getName().getString());
            // A cable block reports the combined negarite and posirite total of its network. A
            // negative cable id is treated as not on a network and gives 0.
            if (te instanceof IPowerBlob blob) {
                PowerSystem system = PowerSystem.getPowerSystem(linkedLevel);
                long negarite = blob.getCableId() < 0 ? 0 : system
                        .getTotalPower(blob.getCableId(), PowerType.NEGARITE);
                long posirite = blob.getCableId() < 0 ? 0 : system
                        .getTotalPower(blob.getCableId(), PowerType.POSIRITE);
                result.putLong("Available", negarite + posirite);
            } else {
                // Non-cable receivers and users get their flux from the cables touching them.
                result.putLong("Available", availableFlux(linkedLevel, te.getBlockPos()));
            }
            if (te instanceof IPowerUser user) {
                result.putLong("Usage", user.getUsingPower());
            }
            // Output and Fuel are only written for the two generator types, which is why History
            // falls back to them only when present.
            boolean generator = te instanceof NegariteGeneratorTile
                    || te instanceof PosiriteGeneratorTile;
            if (generator) {
                boolean negarite = te instanceof NegariteGeneratorTile;
                boolean working = negarite
                        ? ((NegariteGeneratorTile) te).isWorking()
                        : ((PosiriteGeneratorTile) te).isWorking();
                int fuel = negarite
                        ? ((NegariteGeneratorTile) te).getFuelTicks()
                        : ((PosiriteGeneratorTile) te).getFuelTicks();
                // Counts same-type tanks stacked directly above the generator. Three tanks on a
                // working generator give Output 3000, and an idle generator gives 0 whatever the
                // tank count.
                int tanks = 0;
                BlockPos pos = te.getBlockPos().above();
                while (linkedLevel.hasChunkAt(pos)
                        && (negarite
                        ? linkedLevel.getBlockEntity(pos) instanceof NegariteTankTile
                        : linkedLevel.getBlockEntity(pos) instanceof PosiriteTankTile)) {
                    tanks++;
                    pos = pos.above();
                }
                result.putLong("Output", working ? tanks * 1000L : 0);
                result.putInt("Fuel", fuel);
            }
            // History is only kept in History style, so switching away drops the series on the
            // next sample.
            if (mode(stack) == 2) {
                // Value picked for history: Usage when that toggle is on and the block reported
                // it, otherwise Output for generators, otherwise Available.
                long value = flag(stack, "Usage", true) && result.contains("Usage")
                        ? result.getLongOr("Usage", 0L)
                        : (result.contains("Output")
                        ? result.getLongOr("Output", 0L)
                        : result.getLongOr("Available", 0L));
                // Keeps at most the 32 newest values. When 32 are already stored, the oldest is
                // dropped and the new value goes last.
                long[] old = previous.getLongArray("History").orElseGet(() -> new long[0]);
                int newLength = Math.min(32, old.length + 1);
                long[] history = new long[newLength];
                int preserved = Math.min(old.length, newLength - 1);
                System.arraycopy(old, old.length - preserved, history, 0, preserved);
                history[newLength - 1] = value;
                result.putLongArray("History", history);
            }
        } else {
            result.putString("Status", "No connected generator");
        }
        return result;
    }

    /**
     * Sums power over cables on the six neighbouring blocks that can send power. COMBINED cables
     * add to both types, and other colours add nothing.
     */
    private static long availableFlux(Level level, BlockPos pos) {
        PowerSystem system = PowerSystem.getPowerSystem(level);
        // Several sides can touch the same cable network, so each cable id is counted once.
        Set<Integer> counted = new HashSet<>();
        long negarite = 0;
        long posirite = 0;
        for (Direction side : Direction.values()) {
            BlockPos neighbor = pos.relative(side);
            if (level.hasChunkAt(neighbor)
                    && level.getBlockEntity(neighbor) instanceof IPowerBlob blob
                    && blob.canSendPower()
                    && blob.getCableId() >= 0
                    && counted.add(blob.getCableId())) {
                switch (blob.getCableColor()) {
                    case NEGARITE -> negarite += system.getTotalPower(blob.getCableId(),
                            PowerType.NEGARITE);
                    case POSIRITE -> posirite += system.getTotalPower(blob.getCableId(),
                            PowerType.POSIRITE);
                    case COMBINED -> {
                        negarite += system.getTotalPower(blob.getCableId(),
                                PowerType.NEGARITE);
                        posirite += system.getTotalPower(blob.getCableId(),
                                PowerType.POSIRITE);
                    }
                    default -> {
                    }
                }
            }
        }
        // Result is the smaller of the two totals, e.g. 500 negarite and 300 posirite give 300;
        // neighbours carrying only one type give 0.
        return Math.min(negarite, posirite);
    }

    @Override
    public void configure(IGuiComponentRegistry r, IPanel panel, ModuleSettings settings) {
        // Clicking advances Mode 0→1→2→0; the getter clamps the stored value the same way mode()
        // does.
        panel.add(r.textChoice(0.3, 1.0, 7.2, 0.85).name("setting_Mode")
                .scale(0.5f)
                .getter(player -> Mth.clamp(settings.number("Mode", 0), 0, 2))
                .hitEvent((component, player, entity, mouseX, mouseY) -> settings.setNumber(
                        player, entity, "Mode", (settings.number("Mode", 0) + 1) % 3))
                .addText("Style: " + MODES[0]).addText("Style: " + MODES[1])
                .addText("Style: " + MODES[2]));
        // Toggle defaults mirror the flag defaults used in size and sample.
        settings.addToggle(r, panel, 2.0, "Available", "Network flux", true);
        settings.addToggle(r, panel, 3.0, "Usage", "Consumption / tick", true);
        settings.addToggle(r, panel, 4.0, "Output", "Generation / tick", false);
        settings.addToggle(r, panel, 5.0, "Fuel", "Fuel remaining", false);
        panel.add(r.text(0.3, 6.2, 8, 0.6)
                .text("History: last 32 seconds of usage / output.").scale(0.35f));
    }
}
