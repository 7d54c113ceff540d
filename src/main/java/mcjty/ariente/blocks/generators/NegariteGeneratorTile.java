/*
 * The negarite variant: it fixes the power type and cable colour to negarite, burns negarite dust
 * and counts only negarite tanks. Everything else is inherited.
 */
package mcjty.ariente.blocks.generators;

import mcjty.ariente.cables.CableColor;
import mcjty.ariente.power.PowerType;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Burns negarite dust into negarite flux. */
public class NegariteGeneratorTile extends GeneratorTile {

    public NegariteGeneratorTile(BlockPos pos, BlockState state) {
        super(Registration.NEGARITE_GENERATOR_TILE.get(), pos, state, PowerType.NEGARITE, CableColor.NEGARITE, Registration.DUST_NEGARITE, NegariteTankTile.class);
    }
}
