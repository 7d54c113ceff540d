package mcjty.ariente.blocks.utility;

import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;

/** A piece of a flux beam route, facing one horizontal direction. */
public class BaseBeamBlock extends BaseBlock {

    /**
     * @param bend whether the piece turns the route a corner; slopes and straight pieces pass
     *             false. Nothing reads it until the levitators that ride the route.
     */
    public BaseBeamBlock(BlockBuilder builder, boolean bend) {
        // bend is not kept. The builder alone configures the block.
        super(builder);
    }

    @Override
    public RotationType getRotationType() {
        // HORIZROTATION limits the piece to the four horizontal facings.
        return RotationType.HORIZROTATION;
    }
}
