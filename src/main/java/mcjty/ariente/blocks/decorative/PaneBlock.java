/*
 * Pane-shaped block whose map color and sound are applied to the supplied properties from
 * constructor arguments.
 */
package mcjty.ariente.blocks.decorative;

import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class PaneBlock extends IronBarsBlock {
    public PaneBlock(BlockBehaviour.Properties builder, MapColor materialColor, SoundType soundType) {
        super(builder.mapColor(materialColor).sound(soundType));
    }
}
