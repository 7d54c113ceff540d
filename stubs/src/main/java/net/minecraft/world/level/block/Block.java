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
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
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

    /** Host side: the game's call on the server before a state of this block gives way to another (its block entity still there). */
    public void replacing(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState newState) {
    }

    public void removed(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos) {
        affectNeighborsAfterRemoval(state, level, pos, false);
    }

    /** After a placer put this block down from the stack. */
    public void setPlacedBy(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state,
                            net.minecraft.world.entity.LivingEntity placer, net.minecraft.world.item.ItemStack stack) {
    }

    public net.minecraft.network.chat.MutableComponent getName() {
        net.minecraft.resources.Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return net.minecraft.network.chat.Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    /** Host side: a player's right click on this block, in the game's order. */
    public net.minecraft.world.InteractionResult use(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
                                                     net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand,
                                                     net.minecraft.world.phys.BlockHitResult hit) {
        net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
        net.minecraft.world.InteractionResult result = net.minecraft.world.InteractionResult.TRY_WITH_EMPTY_HAND;
        // Only the stack in the hand used counts here, whereas the game skips the block's use when
        // the player sneaks with an item in either hand.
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

    /** A box in pixels (0 to 16) of the block grid. */
    public static net.minecraft.world.phys.shapes.VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return net.minecraft.world.phys.shapes.Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** A mod's block drops what its loot table gives (nothing without one); the stand-in game's own blocks drop
     *  their item, carrying the components of their block entity (as the "copy components" loot function does). */
    public static java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level,
                                                                              net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity entity) {
        net.minecraft.resources.Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (net.neoforged.fml.ModList.get().isLoaded(id.getNamespace())) {
            return net.minecraft.world.level.storage.loot.LootTable.blockDrops(id, state, entity, level.getRandom());
        }
        net.minecraft.world.item.ItemStack stack = state.getBlock().getCloneItemStack(level, pos, state, false);
        if (stack.isEmpty()) return java.util.List.of();
        net.minecraft.world.level.storage.loot.LootTable.copyComponents(entity, stack);
        return java.util.List.of(stack);
    }

    /** True when the shape covers the whole face on that side. */
    public static boolean isFaceFull(net.minecraft.world.phys.shapes.VoxelShape shape, net.minecraft.core.Direction side) {
        return shape.coversFace(side);
    }

    public boolean hasDynamicShape() {
        return properties.dynamicShape;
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
