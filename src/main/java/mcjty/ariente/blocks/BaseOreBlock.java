/*
 * Ore-style block that never rotates and whose properties are set up twice on the same Properties
 * object.
 */
package mcjty.ariente.blocks;

import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class BaseOreBlock extends BaseBlock {

    public BaseOreBlock(BlockBehaviour.Properties builder) {
        // Both properties calls change the same builder object, so the later STONE map color and
        // strength 2/4 replace METAL and 2, while the METAL sound and the tool requirement stay.
        super(new BlockBuilder()
                .properties(builder
                        .mapColor(MapColor.METAL)
                        .strength(2f)
                        .requiresCorrectToolForDrops()
                        .sound(SoundType.METAL)
                )
                .properties(builder
                    .mapColor(MapColor.STONE)  // @todo how to fix this?
                    .strength(2f, 4f)
                    .requiresCorrectToolForDrops()));
    }

    @Override
    public RotationType getRotationType() {
        return RotationType.NONE;
    }
}
