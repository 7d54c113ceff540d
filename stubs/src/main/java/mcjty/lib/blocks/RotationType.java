// Stand-in for McJtyLib's rotation types: the facing property each adds to a block.
package mcjty.lib.blocks;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public enum RotationType {
    /** Faces any of the six directions. */
    ROTATION(BlockStateProperties.FACING),
    /** Faces one of the four horizontal directions. */
    HORIZROTATION(BlockStateProperties.HORIZONTAL_FACING),
    NONE;

    final Property<?>[] properties;

    RotationType(Property<?>... properties) {
        this.properties = properties;
    }
}
