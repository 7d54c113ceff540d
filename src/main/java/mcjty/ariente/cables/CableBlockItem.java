/*
 * Places a cable block carrying this item's fixed COLOR, letting the cable block work out its
 * connections first. The block must be a GenericCableBlock, or the cast on the next line fails.
 */
package mcjty.ariente.cables;

import javax.annotation.Nullable;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class CableBlockItem extends BlockItem {

    private final CableColor color;

    public CableBlockItem(Block blockIn, Item.Properties builder, CableColor color) {
        super(blockIn, builder);
        this.color = color;
    }

    @Nullable
    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        // The color is set before calculateState runs, so the state it computes starts from the
        // right color.
        BlockState currentState = getBlock().defaultBlockState().setValue(GenericCableBlock.COLOR, color);
        BlockState blockstate = ((GenericCableBlock)getBlock()).calculateState(context.getLevel(), context.getClickedPos(), currentState);
        // Returning null cancels placement when canPlace rejects the computed state.
        return canPlace(context, blockstate) ? blockstate : null;
    }
}
