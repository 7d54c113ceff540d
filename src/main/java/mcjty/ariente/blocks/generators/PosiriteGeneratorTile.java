/*
 * The posirite variant: it fixes the power type and cable colour to posirite, burns posirite dust
 * and counts only posirite tanks. Everything else is inherited.
 */
package mcjty.ariente.blocks.generators;

import mcjty.ariente.cables.CableColor;
import mcjty.ariente.power.PowerType;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Burns posirite dust into posirite flux. */
public class PosiriteGeneratorTile extends GeneratorTile {

    public PosiriteGeneratorTile(BlockPos pos, BlockState state) {
        super(Registration.POSIRITE_GENERATOR_TILE.get(), pos, state, PowerType.POSIRITE, CableColor.POSIRITE, Registration.DUST_POSIRITE, PosiriteTankTile.class);
    }
}
