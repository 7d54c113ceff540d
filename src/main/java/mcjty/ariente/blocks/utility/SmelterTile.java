/*
 * A two-slot smelting machine. Its input slot takes items that have a smelting recipe, and its
 * output slot collects the results. On each server tick the recipe is looked up again, and while
 * there is output space and power can be drawn, progress grows until it reaches the recipe's
 * cooking time; one input item is then moved into the output. Players right-click or left-click
 * marked zones on the front face to insert or take items. Automation sees a single slot per side
 * through SidedHandler. Progress and the recipe id are saved in the info tag, and the slot
 * contents travel with the client data.
 */
package mcjty.ariente.blocks.utility;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import mcjty.ariente.blocks.BlockProperties;
import mcjty.ariente.blocks.ExtremeMachineTile;
import mcjty.ariente.compat.ArienteTOPDriver;
import mcjty.ariente.config.PowerConfiguration;
import mcjty.ariente.power.IPowerReceiver;
import mcjty.ariente.power.IPowerUser;
import mcjty.ariente.power.PowerReceiverSupport;
import mcjty.ariente.setup.Registration;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;
import mcjty.lib.builder.TooltipBuilder;
import mcjty.lib.container.ContainerFactory;
import mcjty.lib.container.GenericItemHandler;
import mcjty.lib.container.SlotDefinition;
import mcjty.lib.varia.InventoryTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.Lazy;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class SmelterTile extends ExtremeMachineTile implements IPowerReceiver, IPowerUser {

    /**
     * Fixed slot indices, used by the item handler, the face hit zones and SidedHandler.
     */
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    /**
     * Built once, on first use, and shared by every smelter; both slots sit at position 0,0.
     */
    public static final Lazy<ContainerFactory> CONTAINER_FACTORY = Lazy.of(() -> new ContainerFactory(2)
            .slot(SlotDefinition.generic().in(), SLOT_INPUT, 0, 0)
            .slot(SlotDefinition.generic().out(), SLOT_OUTPUT, 0, 0));

    private final GenericItemHandler items = new GenericItemHandler(this, CONTAINER_FACTORY.get()) {
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            // Only the input slot accepts items, and only items that have a smelting recipe, so
            // the output is filled by tickServer alone.
            return slot == SLOT_INPUT && findRecipe(stack) != null;
        }

        @Override
        protected void onUpdate(int index, ItemStack stack) {
            markDirtyClient();
        }
    };

    /**
     * One SidedHandler per direction, created the first time automation asks for that side.
     */
    private final Map<Direction, ResourceHandler<ItemResource>> sidedHandlers = new EnumMap<>(Direction.class);
    /**
     * Vanilla's cached check remembers the last matching recipe, which makes the lookup on every
     * tick cheap.
     */
    private final RecipeManager.CachedCheck<SingleRecipeInput, SmeltingRecipe> recipeCheck =
            RecipeManager.createCheck(RecipeType.SMELTING);

    /**
     * Recipe that the current progress belongs to; when the recipe changes, progress restarts from
     * zero.
     */
    private Identifier recipeId;
    /**
     * Accumulated progress measured against cookingTime; any remainder carries into the next item.
     */
    private int progress;
    /**
     * Power drawn during the last tick, or 0 when idle; it drives the WORKING state and
     * getUsingPower.
     */
    private long usingPower;

    public SmelterTile(BlockPos pos, BlockState state) {
        super(Registration.SMELTER_TILE.get(), pos, state);
    }

    public static BaseBlock createBlock(BlockBehaviour.Properties properties) {
        return new BaseBlock(new BlockBuilder()
                .properties(properties.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops()
                        .sound(SoundType.METAL))
                .info(TooltipBuilder.key("message.ariente.shiftmessage"))
                .infoShift(TooltipBuilder.header())
                .topDriver(ArienteTOPDriver.DRIVER)
                .tileEntitySupplier(SmelterTile::new)) {
            {
                // A new smelter starts in the not-working state.
                registerDefaultState(defaultBlockState().setValue(BlockProperties.WORKING, false));
            }

            @Override
            public RotationType getRotationType() {
                return RotationType.HORIZROTATION;
            }

            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                super.createBlockStateDefinition(builder);
                builder.add(BlockProperties.WORKING);
            }

            // Left-click takes items out; the player's view is picked again at their reach,
            // because this hook gets no hit result, and only a ray ending on this block counts.
            public void attack(BlockState state, Level level, BlockPos pos, Player player) {
                if (level.isClientSide()) {
                    return;
                }
                BlockEntity te = level.getBlockEntity(pos);
                if (te instanceof SmelterTile smelter) {
                    HitResult hit = player.pick(player.blockInteractionRange(), 0f, false);
                    if (hit instanceof BlockHitResult bhit && bhit.getBlockPos().equals(pos)) {
                        smelter.giveToPlayer(smelter.getSlot(bhit), player);
                    }
                }
            }
        };
    }

    public ItemStack getStack(int slot) {
        return ItemUtil.getStack(items, slot);
    }

    // Maps a hit on the front face to the input (left) or output (right) slot, or -1 if neither was hit
    public int getSlot(BlockHitResult hit) {
        Direction face = hit.getDirection();
        Direction front = Registration.SMELTER.get().getFrontDirection(getBlockState());
        if (face != front || !hit.getBlockPos().equals(worldPosition)) {
            return -1;
        }
        // Hit position relative to the block's lower corner, so each coordinate runs from 0 to 1
        // across the block.
        Vec3 local = hit.getLocation().subtract(Vec3.atLowerCornerOf(worldPosition));
        // Horizontal position across the front face, oriented by facing: for a NORTH front a hit
        // at local.x 0.8 gives x 0.2, which falls in the input range. UP and DOWN give -1 and
        // match no zone.
        double x = switch (front) {
            case NORTH -> 1 - local.x;
            case SOUTH -> local.x;
            case WEST -> local.z;
            case EAST -> 1 - local.z;
            default -> -1;
        };
        // Both zones share one vertical band; a hit above or below it selects nothing.
        if (local.y < 0.359375 || local.y > 0.640625) {
            return -1;
        }
        // Zone bounds are inclusive, and the gap between 0.375 and 0.625 belongs to neither slot.
        if (x >= 0.09375 && x <= 0.375) {
            return SLOT_INPUT;
        }
        if (x >= 0.625 && x <= 0.90625) {
            return SLOT_OUTPUT;
        }
        return -1;
    }

    @Override
    public InteractionResult onBlockActivated(BlockState state, Player player, InteractionHand hand, BlockHitResult hit) {
        int slot = getSlot(hit);
        if (slot < 0) {
            // PASS lets clicks outside the zones fall through to other handling.
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            // The client only reports success; the server changes the inventory.
            return InteractionResult.SUCCESS;
        }
        ItemStack held = player.getItemInHand(hand);
        // An empty hand takes from the clicked slot. A held item is inserted only on the input
        // zone; a held item on the output zone changes nothing but still returns SUCCESS.
        if (held.isEmpty()) {
            giveToPlayer(slot, player);
        } else if (slot == SLOT_INPUT) {
            // insertItem returns whatever did not fit, and that remainder replaces the held stack.
            player.setItemInHand(hand, InventoryTools.insertItem(items, SLOT_INPUT, held, false));
            player.containerMenu.broadcastChanges();
        }
        return InteractionResult.SUCCESS;
    }

    public void giveToPlayer(int slot, Player player) {
        if (slot != SLOT_INPUT && slot != SLOT_OUTPUT) {
            return;
        }
        // Sneaking takes up to 64 items at once; otherwise one is taken.
        ItemStack taken = InventoryTools.extractItem(items, slot, player.isShiftKeyDown() ? 64 : 1, false);
        if (!taken.isEmpty()) {
            // If the inventory cannot hold the items, they are dropped at the player instead of
            // being lost.
            if (!player.getInventory().add(taken)) {
                player.drop(taken, false, Prediction.SERVER_ONLY);
            }
            player.containerMenu.broadcastChanges();
        }
    }

    @Nullable
    private RecipeHolder<SmeltingRecipe> findRecipe(ItemStack stack) {
        // Returns null before a level is set and for an empty stack; level is cast to ServerLevel,
        // so the lookup expects a server level.
        if (level == null || stack.isEmpty()) {
            return null;
        }
        return recipeCheck.getRecipeFor(new SingleRecipeInput(stack), (ServerLevel) level).orElse(null);
    }

    public void tickServer() {
        // The old value is kept so that clients are resynced only when power usage changes.
        long previousPower = usingPower;
        usingPower = 0;
        RecipeHolder<SmeltingRecipe> recipe = findRecipe(ItemUtil.getStack(items, SLOT_INPUT));
        Identifier nextId = recipe == null ? null : recipe.id().identifier();
        // Any change of recipe, including to or from no recipe, resets progress. Swapping iron ore
        // for sand, for example, does not carry the iron's progress over to the sand.
        if (!Objects.equals(nextId, recipeId)) {
            progress = 0;
            recipeId = nextId;
            markDirtyQuick();
        }
        if (recipe != null) {
            ItemStack result = recipe.value().assemble(new SingleRecipeInput(ItemUtil.getStack(items, SLOT_INPUT)));
            ItemStack output = ItemUtil.getStack(items, SLOT_OUTPUT);
            // The output may not grow past the smaller of the slot limit and the result's own max
            // stack size.
            int limit = Math.min(items.getSlotLimit(SLOT_OUTPUT), result.getMaxStackSize());
            // Power is requested only after the result is known to fit. If consumePower returns
            // false, nothing advances this tick and the stored progress is kept.
            if (!result.isEmpty()
                    && (output.isEmpty() || ItemStack.isSameItemSameComponents(output, result))
                    && output.getCount() + result.getCount() <= limit
                    && PowerReceiverSupport.consumePower(level, worldPosition, powerCost(PowerConfiguration.SMELTER_POWER_PER_TICK.get()), true)) {
                usingPower = powerCost(PowerConfiguration.SMELTER_POWER_PER_TICK.get());
                // Progress grows by the configured speed times the machine's operation speed.
                progress += PowerConfiguration.SMELTER_SPEED.get() * operationSpeed();
                // Several items can finish in one tick: with a cookingTime of 200 and progress at
                // 450, two items are made and 50 remains, provided there is input left and the
                // updated output still has room.
                while (progress >= recipe.value().cookingTime()
                        && !ItemUtil.getStack(items, SLOT_INPUT).isEmpty()
                        && output.getCount() + result.getCount() <= limit) {
                    // Subtracting at least 1 keeps a recipe with zero cooking time from looping
                    // without ever lowering progress.
                    progress -= Math.max(1, recipe.value().cookingTime());
                    InventoryTools.extractItem(items, SLOT_INPUT, 1, false);
                    // A fresh stack with the combined count is written back, so the output copy
                    // stays in step with the slot on the next loop check.
                    output = result.copyWithCount(output.getCount() + result.getCount());
                    items.setStackInSlot(SLOT_OUTPUT, output);
                    markDirtyClient();
                }
                markDirtyQuick();
            }
        }
        // WORKING follows whether power was drawn this tick, and the block state is written only
        // when it changes, to avoid sending updates every tick.
        boolean working = usingPower > 0;
        if (getBlockState().getValue(BlockProperties.WORKING) != working) {
            level.setBlock(worldPosition, getBlockState().setValue(BlockProperties.WORKING, working), Block.UPDATE_CLIENTS);
        }
        if (previousPower != usingPower) {
            markDirtyClient();
        }
    }

    @Override
    public long getUsingPower() {
        return usingPower;
    }

    @Override
    protected void saveInfo(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveInfo(tag, provider);
        CompoundTag info = getOrCreateInfo(tag);
        // Progress is always saved; the recipe id is written only when a recipe is set.
        info.putInt("smeltProgress", progress);
        if (recipeId != null) {
            info.putString("smeltRecipe", recipeId.toString());
        }
    }

    @Override
    protected void loadInfo(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadInfo(tag, provider);
        CompoundTag info = tag.getCompoundOrEmpty("Info");
        // Negative stored progress is clamped to 0, and a recipe string that cannot be parsed
        // leaves recipeId null.
        progress = Math.max(0, info.getIntOr("smeltProgress", 0));
        recipeId = Identifier.tryParse(info.getStringOr("smeltRecipe", ""));
    }

    @Override
    public void saveClientDataToNBT(CompoundTag tag, HolderLookup.Provider provider) {
        // Slot contents go into the client data, so both slots can be shown on the client.
        tag.put("Items", items.serializeNBT(provider));
    }

    @Override
    public void loadClientDataFromNBT(CompoundTag tag, HolderLookup.Provider provider) {
        items.deserializeNBT(provider, tag.getCompoundOrEmpty("Items"));
    }

    @Override
    public ResourceHandler<ItemResource> getAutomationHandler(@Nullable Direction side) {
        // A null side gets the full two-slot handler, and each real side gets its cached one-slot
        // view.
        return side == null ? items : sidedHandlers.computeIfAbsent(side, SidedHandler::new);
    }

    // Single-slot view: the bottom and back sides expose the output slot, all other sides the input slot
    private class SidedHandler implements ResourceHandler<ItemResource> {

        private final Direction side;

        private SidedHandler(Direction side) {
            this.side = side;
        }

        /**
         * The back is taken from the current front direction on each call, so the mapping follows
         * the block when it is rotated.
         */
        private boolean isOutput() {
            return side == Direction.DOWN || side == Registration.SMELTER.get().getFrontDirection(getBlockState()).getOpposite();
        }

        private int mapped(int index) {
            // Only index 0 exists; any other index throws before a slot is chosen.
            if (index < 0 || index >= size()) {
                throw new IndexOutOfBoundsException(index);
            }
            return isOutput() ? SLOT_OUTPUT : SLOT_INPUT;
        }

        @Override
        public int size() {
            return getSlots();
        }

        @Override
        public ItemResource getResource(int index) {
            return items.getResource(mapped(index));
        }

        @Override
        public long getAmountAsLong(int index) {
            return items.getAmountAsLong(mapped(index));
        }

        @Override
        public long getCapacityAsLong(int index, ItemResource resource) {
            return items.getCapacityAsLong(mapped(index), resource);
        }

        @Override
        public boolean isValid(int index, ItemResource resource) {
            // The output-side view never accepts items, and the input-side view applies the input
            // slot's recipe check.
            return !isOutput() && items.isValid(mapped(index), resource);
        }

        @Override
        public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
            // Throws for an empty resource or a negative amount before anything else is checked.
            TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
            return isValid(index, resource) ? items.insert(mapped(index), resource, amount, transaction) : 0;
        }

        @Override
        public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
            TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
            // Only the output-side view gives items out; the input slot cannot be drained through
            // automation.
            return isOutput() ? items.extract(mapped(index), resource, amount, transaction) : 0;
        }

        /**
         * These stack-based methods repeat the same rules for slot 0: input sides take items,
         * output sides give them.
         */
        public int getSlots() {
            return 1;
        }

        @Nonnull
        public ItemStack getStackInSlot(int slot) {
            return slot == 0 ? items.getStackInSlot(isOutput() ? SLOT_OUTPUT : SLOT_INPUT) : ItemStack.EMPTY;
        }

        @Nonnull
        public ItemStack insertItem(int slot, @Nonnull ItemStack stack, boolean simulate) {
            if (isItemValid(slot, stack)) {
                return InventoryTools.insertItem(items, SLOT_INPUT, stack, simulate);
            }
            return stack;
        }

        @Nonnull
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (slot == 0 && isOutput()) {
                return InventoryTools.extractItem(items, SLOT_OUTPUT, amount, simulate);
            }
            return ItemStack.EMPTY;
        }

        public int getSlotLimit(int slot) {
            // Reports a fixed 64 for slot 0, whatever the item.
            return slot == 0 ? 64 : 0;
        }

        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return slot == 0 && !isOutput() && items.isItemValid(SLOT_INPUT, stack);
        }
    }
}
