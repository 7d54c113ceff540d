// Stand-in for the game's block: its state definition, default state and placement.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** Host side: the game's calls after a state of this block was placed or removed. */
    public void placed(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState old) {
        onPlace(state, level, pos, old, false);
    }

    public void removed(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos) {
        affectNeighborsAfterRemoval(state, level, pos, false);
    }

    /** Host side: a player's right click on this block, in the game's order. */
    public net.minecraft.world.InteractionResult use(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
                                                     net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand,
                                                     net.minecraft.world.phys.BlockHitResult hit) {
        net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
        net.minecraft.world.InteractionResult result = net.minecraft.world.InteractionResult.TRY_WITH_EMPTY_HAND;
        if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
            result = useItemOn(stack, state, level, pos, player, hand, hit);
            if (result instanceof net.minecraft.world.InteractionResult.TryEmptyHandInteraction && hand == net.minecraft.world.InteractionHand.MAIN_HAND) {
                result = useWithoutItem(state, level, pos, player, hit);
            }
        }
        return result;
    }

    /** Host side: a player's left click on this block. */
    public void attacked(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) {
        attack(state, level, pos, player);
    }

    public boolean isAirBlock() {
        return this == Blocks.AIR;
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
