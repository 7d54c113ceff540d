/*
 * Gives one probe driver that looks up the block entity at the probed position and adds a line for
 * each type it matches. One entity can therefore yield several lines: its flux use per tick, an
 * installed extreme circuit, and a generator's burning or idle state.
 */
package mcjty.ariente.compat;

import mcjty.ariente.blocks.ExtremeMachineTile;
import mcjty.ariente.blocks.generators.GeneratorTile;
import mcjty.ariente.power.IPowerUser;
import mcjty.lib.compat.theoneprobe.TOPDriver;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ArienteTOPDriver {

    /** The probe lines of Ariente's machines: flux use, the extreme circuit, a generator's fuel. */
    public static final TOPDriver DRIVER = (mode, info, player, level, state, data) -> {
        BlockEntity te = level.getBlockEntity(data.getPos());
        if (te instanceof IPowerUser user) {
            info.text(Component.literal("Using " + user.getUsingPower() + " flux per tick"));
        }
        if (te instanceof ExtremeMachineTile machine && machine.hasExtremeCircuit()) {
            info.text(Component.literal("Extreme circuit installed"));
        }
        if (te instanceof GeneratorTile generator) {
            info.text(Component.literal(generator.isWorking() ? "Burning, " + generator.getFuelTicks() + " ticks of fuel left" : "Idle"));
        }
    };
}
