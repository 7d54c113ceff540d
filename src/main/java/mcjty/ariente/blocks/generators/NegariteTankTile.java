package mcjty.ariente.blocks.generators;

import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A negarite tank: stacked on a negarite generator, it adds to the flux the generator makes. */
public class NegariteTankTile extends BlockEntity {

    /**
     * Holds no data. The generator only checks this class on the blocks above it.
     */
    public NegariteTankTile(BlockPos pos, BlockState state) {
        super(Registration.NEGARITE_TANK_TILE.get(), pos, state);
    }
}
