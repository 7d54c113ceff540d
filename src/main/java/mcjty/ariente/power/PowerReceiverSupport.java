package mcjty.ariente.power;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mcjty.ariente.cables.CableColor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Power for a machine from the cable networks beside it. A machine needs both fluxes: each network
 * counts once however many sides it touches, negarite cables give negarite, posirite cables
 * posirite and combined cables both. With combined false, combined cables are left out.
 */
public class PowerReceiverSupport {

    /** The smaller of the two fluxes the networks beside pos hold. */
    public static long getPowerAvailable(Level level, BlockPos pos, boolean combined) {
        List<IPowerBlob> networks = networks(level, pos, combined);
        PowerSystem system = PowerSystem.getPowerSystem(level);
        // The scarcer flux limits the machine. For example, 300 negarite and 120 posirite on the
        // networks beside it give 120.
        return Math.min(total(system, networks, PowerType.NEGARITE), total(system, networks, PowerType.POSIRITE));
    }

    /**
     * Draws amount of each flux from the networks beside pos, all of it, or nothing when either
     * flux falls short. Networks are drawn in the order of the sides they touch first.
     */
    public static boolean consumePower(Level level, BlockPos pos, long amount, boolean combined) {
        List<IPowerBlob> networks = networks(level, pos, combined);
        PowerSystem system = PowerSystem.getPowerSystem(level);
        // Both totals are checked before anything is drawn, so a shortfall in either flux leaves
        // every network untouched.
        if (total(system, networks, PowerType.NEGARITE) < amount || total(system, networks, PowerType.POSIRITE) < amount) {
            return false;
        }
        for (PowerType type : PowerType.values()) {
            long left = amount;
            for (IPowerBlob blob : networks) {
                if (carries(blob, type)) {
                    // A network never gives more than it holds. Since the totals covered amount,
                    // left reaches 0 by the end of the list. A combined cable's network is drawn
                    // from in both passes.
                    long taken = Math.min(left, system.getTotalPower(blob.getCableId(), type));
                    system.consumePower(blob.getCableId(), type, taken);
                    left -= taken;
                }
            }
        }
        return true;
    }

    // One cable of each connected network beside pos that can send power
    private static List<IPowerBlob> networks(Level level, BlockPos pos, boolean combined) {
        Set<Integer> counted = new HashSet<>();
        List<IPowerBlob> networks = new ArrayList<>();
        for (Direction side : Direction.values()) {
            // A negative id marks an unconnected cable. counted.add fails for a network already
            // found through another side, so that network is counted only once.
            if (level.getBlockEntity(pos.relative(side)) instanceof IPowerBlob blob && blob.canSendPower() && blob.getCableId() >= 0
                    && (combined || blob.getCableColor() != CableColor.COMBINED) && counted.add(blob.getCableId())) {
                networks.add(blob);
            }
        }
        return networks;
    }

    private static long total(PowerSystem system, List<IPowerBlob> networks, PowerType type) {
        return networks.stream().filter(blob -> carries(blob, type)).mapToLong(blob -> system.getTotalPower(blob.getCableId(), type)).sum();
    }

    /**
     * Combined cables carry both types. The switch covers every colour, so adding a colour without
     * a case here stops compilation.
     */
    private static boolean carries(IPowerBlob blob, PowerType type) {
        return switch (blob.getCableColor()) {
            case NEGARITE -> type == PowerType.NEGARITE;
            case POSIRITE -> type == PowerType.POSIRITE;
            case COMBINED -> true;
        };
    }
}
