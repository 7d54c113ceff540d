package mcjty.ariente.blocks;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Holds the shared block state properties. The generator block adds WORKING to its state.
 */
public class BlockProperties {

    /** True while a machine draws power or a generator burns fuel. */
    public static final BooleanProperty WORKING = BooleanProperty.create("working");
}
