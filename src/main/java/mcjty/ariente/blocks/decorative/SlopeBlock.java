/*
 * Slope block that turns no rotation handling over to BaseBlock; instead its state carries a
 * single EnumFacingUpDown facing. That facing is chosen at placement from the player's horizontal
 * direction and the clicked face, and it is turned by rotate. As in the ore block, the properties
 * are configured twice on one shared object, and this time occlusion is switched off.
 */
package mcjty.ariente.blocks.decorative;

import javax.annotation.Nullable;

import mcjty.ariente.api.EnumFacingUpDown;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

public class SlopeBlock extends BaseBlock {

    private static final Property[] PROPERTIES = new Property[] { EnumFacingUpDown.FACING };

    public SlopeBlock(BlockBehaviour.Properties builder) {
        // Both calls change the same Properties object, so STONE and strength 2/4 replace the
        // earlier values; noOcclusion keeps neighbouring faces from being culled against the
        // slope.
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
                        .noOcclusion()));
    }

    @Override
    public RotationType getRotationType() {
        return RotationType.NONE;
    }

    /**
     * A clockwise quarter turn applies rotateY once, a half turn twice, and a counterclockwise
     * quarter turn three times.
     */
    public BlockState rotate(BlockState state, LevelAccessor world, BlockPos pos, Rotation direction) {
        EnumFacingUpDown facing = state.getValue(EnumFacingUpDown.FACING);
        switch (direction) {
            case NONE:
                return state;
            case CLOCKWISE_90:
                return state.setValue(EnumFacingUpDown.FACING, facing.rotateY());
            case CLOCKWISE_180:
                return state.setValue(EnumFacingUpDown.FACING, facing.rotateY().rotateY());
            case COUNTERCLOCKWISE_90:
                return state.setValue(EnumFacingUpDown.FACING, facing.rotateY().rotateY().rotateY());
        }
        return state;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        Direction dir = context.getHorizontalDirection().getOpposite();
        // Horizontal Direction ordinals run from 2 to 5, so subtracting 2 gives an index of 0 to
        // 3, and clicking a DOWN face adds 4 to select the second group of four. For example, a
        // player facing north gives the opposite SOUTH, ordinal 3, which is index 1, or index 5
        // when the clicked face is DOWN.
        EnumFacingUpDown updown = EnumFacingUpDown.VALUES[dir.ordinal()-2 + (context.getClickedFace() == Direction.DOWN ? 4 : 0)];
        return state.setValue(EnumFacingUpDown.FACING, updown);
    }

    protected Property<?>[] getProperties() {
        return PROPERTIES;
    }
}
