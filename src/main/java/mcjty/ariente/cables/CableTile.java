/*
 * Keeps the network id that the power code assigns to this cable, starting at -1 until setCableId
 * stores one. It also tells the power code that a cable can always send power, and which flux it
 * carries, read from its block state's colour property.
 */
package mcjty.ariente.cables;

import mcjty.ariente.power.IPowerBlob;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A cable's part of its network. The PowerSystem assigns the network id. */
public class CableTile extends BlockEntity implements IPowerBlob {

    private int cableId = -1;

    public CableTile(BlockPos pos, BlockState state) {
        super(Registration.FLUX_CABLE_TILE.get(), pos, state);
    }

    @Override
    public int getCableId() {
        return cableId;
    }

    public void setCableId(int cableId) {
        this.cableId = cableId;
    }

    @Override
    public boolean canSendPower() {
        return true;
    }

    @Override
    public CableColor getCableColor() {
        return getBlockState().getValue(GenericCableBlock.COLOR);
    }
}
