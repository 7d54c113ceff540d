/*
 * Runs a powered machine that turns items in its input slot back into their component items, using
 * a recipe found through Recycling. On each server tick, tickServer matches the input against a
 * recipe and uses planOutputs to work out where the recovered items go. It then draws power,
 * advances progress and, after RECYCLE_TICKS worth of progress, removes the input and commits the
 * planned output slots. One GenericItemHandler with one input and ten output slots is shared by
 * tickServer, the hologram GUI, the double-click transfers and the per-side automation handlers.
 * Progress and the recipe id are saved in the Info tag, and clients get the items and progress.
 */
package mcjty.ariente.blocks.utility;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import mcjty.ariente.Ariente;
import mcjty.ariente.api.ICityAI;
import mcjty.ariente.api.ICityEquipment;
import mcjty.ariente.blocks.ExtremeMachineTile;
import mcjty.ariente.compat.ArienteTOPDriver;
import mcjty.ariente.gui.GuiHelp;
import mcjty.ariente.gui.PlayerInventoryPanel;
import mcjty.ariente.power.IPowerReceiver;
import mcjty.ariente.power.IPowerUser;
import mcjty.ariente.power.PowerReceiverSupport;
import mcjty.ariente.recipes.ConstructorRecipe;
import mcjty.ariente.recipes.Recycling;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IGuiTile;
import mcjty.hologui.api.StyledColor;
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
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.util.Lazy;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class RecyclerTile extends ExtremeMachineTile implements IGuiTile, IPowerReceiver, IPowerUser, ICityEquipment {

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    public static final int OUTPUTS = 10;
    public static final int RECYCLE_TICKS = 40;
    public static final int POWER_PER_TICK = 10;

    /**
     * Slot 0 is the single input and slots 1 to 10 form a five-by-two output box, so the factory
     * holds 1 + OUTPUTS = 11 slots.
     */
    public static final Lazy<ContainerFactory> CONTAINER_FACTORY = Lazy.of(() -> new ContainerFactory(1 + OUTPUTS)
            .slot(SlotDefinition.generic().in(), SLOT_INPUT, 0, 0)
            .box(SlotDefinition.generic().out(), SLOT_OUTPUT, 0, 0, 5, 2));

    private final GenericItemHandler items = new GenericItemHandler(this, CONTAINER_FACTORY.get()) {
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            // Only the input slot reports an item as valid, and only an item that has a recycling
            // recipe.
            return slot == SLOT_INPUT && Recycling.findRecipe(stack) != null;
        }

        @Override
        protected void onUpdate(int index, ItemStack stack) {
            // Any slot change pushes an update to clients so the shown slots stay current.
            markDirtyClient();
        }
    };

    /**
     * Holds one wrapper per face, created on first request by getAutomationHandler and reused
     * after that.
     */
    private final Map<Direction, ResourceHandler<ItemResource>> sidedHandlers = new EnumMap<>(Direction.class);

    /**
     * Id of the recipe matched on the last tick; when it changes, progress is reset.
     */
    private Identifier recipeId;
    private int progress;
    /**
     * Power drawn on the current tick, or zero when idle; it is reported through getUsingPower.
     */
    private long usingPower;

    public RecyclerTile(BlockPos pos, BlockState state) {
        super(Registration.RECYCLER_TILE.get(), pos, state);
    }

    public static BaseBlock createBlock(BlockBehaviour.Properties properties) {
        return new BaseBlock(new BlockBuilder()
                .properties(properties.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops().sound(SoundType.METAL))
                .info(TooltipBuilder.key("message.ariente.shiftmessage"))
                .infoShift(TooltipBuilder.header())
                .topDriver(ArienteTOPDriver.DRIVER)
                .tileEntitySupplier(RecyclerTile::new)) {
            @Override
            public RotationType getRotationType() {
                return RotationType.HORIZROTATION;
            }
        };
    }

    @Override
    public InteractionResult onBlockActivated(BlockState state, Player player, InteractionHand hand, BlockHitResult hit) {
        Ariente.guiHandler.openHoloGui(level, worldPosition, player);
        return InteractionResult.SUCCESS;
    }

    public void tickServer() {
        // The previous draw is kept so that clients are only updated when the machine starts or
        // stops drawing power.
        long prevUsed = usingPower;
        usingPower = 0L;
        ItemStack input = ItemUtil.getStack(items, SLOT_INPUT);
        ConstructorRecipe recipe = Recycling.findRecipe(input);
        Identifier nextId = recipe == null ? null : recipe.getId();
        // Swapping the input for an item with another recipe, or removing it, discards partial
        // progress instead of carrying it over.
        if (!Objects.equals(nextId, recipeId)) {
            recipeId = nextId;
            progress = 0;
            markDirtyClient();
        }
        // The input must hold at least the recipe's destination count, which is the amount removed
        // per cycle; with fewer items the machine idles and draws no power.
        if (recipe != null && input.getCount() >= recipe.getDestination().getCount()) {
            ItemStack[] result = planOutputs(recipe, input);
            // Power is drawn only when every recovered item fits, so a full output box pauses the
            // machine and keeps its progress.
            if (result != null && PowerReceiverSupport.consumePower(level, worldPosition, powerCost(POWER_PER_TICK), true)) {
                usingPower = powerCost(POWER_PER_TICK);
                progress += operationSpeed();
                // With an operationSpeed() of 1 a cycle takes 40 powered ticks; a higher speed
                // finishes sooner, and any progress past 40 is dropped by the reset to 0.
                if (progress >= RECYCLE_TICKS) {
                    progress = 0;
                    InventoryTools.extractItem(items, SLOT_INPUT, recipe.getDestination().getCount(), false);
                    for (int i = 0; i < OUTPUTS; i++) {
                        // The planned array holds the old contents plus the recovered items, so
                        // writing every output slot commits the whole result at once.
                        items.setStackInSlot(SLOT_OUTPUT + i, result[i]);
                    }
                }
                markDirtyQuick();
                // A full client sync happens only when progress is a multiple of 5, and this
                // includes the reset to 0 at the end of a cycle.
                if (progress % 5 == 0) {
                    markDirtyClient();
                }
            }
        }
        if (prevUsed != usingPower) {
            markDirtyClient();
        }
    }

    // Returns the output slots after adding the recovered items, or null if they don't all fit
    @Nullable
    private ItemStack[] planOutputs(ConstructorRecipe recipe, ItemStack input) {
        // Works on copies of the output slots, so a failed plan leaves the inventory untouched,
        // and each later recovered item sees the space already taken by earlier ones.
        ItemStack[] result = new ItemStack[OUTPUTS];
        for (int i = 0; i < OUTPUTS; i++) {
            result[i] = ItemUtil.getStack(items, SLOT_OUTPUT + i).copy();
        }
        for (ItemStack output : Recycling.recover(recipe, input)) {
            int remaining = output.getCount();
            // First pass merges into matching stacks, second pass fills empty slots
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < OUTPUTS && remaining > 0; i++) {
                    ItemStack existing = result[i];
                    if ((pass == 0 && !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, output))
                            || (pass == 1 && existing.isEmpty())) {
                        // A slot holds at most the lower of the handler limit and the item's max
                        // stack size. Example: a slot with 60 of the item and a limit of 64 takes
                        // 4 in pass 0; if 20 were recovered, the other 16 go to the first empty
                        // slot in pass 1.
                        int limit = Math.min(items.getSlotLimit(SLOT_OUTPUT + i), output.getMaxStackSize());
                        int take = Math.min(remaining, limit - existing.getCount());
                        if (take > 0) {
                            // The new stack is built from the recovered item, so an empty slot
                            // takes on that item and its components.
                            ItemStack next = output.copy();
                            next.setCount(existing.getCount() + take);
                            result[i] = next;
                            remaining -= take;
                        }
                    }
                }
            }
            if (remaining > 0) {
                // If any single recovered item cannot be placed, the whole plan fails.
                return null;
            }
        }
        return result;
    }

    @Override
    public long getUsingPower() {
        return usingPower;
    }

    @Override
    public IGuiComponent<?> createGui(String tag, IGuiComponentRegistry registry) {
        // The help tag gets the help page; any other tag gets the main panel.
        if ("help".equals(tag)) {
            return GuiHelp.RECYCLER.createHelpGui(registry);
        }
        // The progress label is given as a supplier, so it is worked out again whenever it is
        // shown; for example, 20 of 40 ticks shows 50. The player panel only offers items that
        // have a recycling recipe.
        return GuiHelp.RECYCLER.createPanel(registry)
                .add(registry.text(0.0, 0.0, 8.0, 0.6)
                        .scale(0.7f)
                        .text(Component.translatable("block.ariente.recycler").getString())
                        .color(registry.color(StyledColor.LABEL)))
                .add(registry.text(0.4, 0.7, 2.0, 0.5)
                        .scale(0.4f)
                        .text(Component.translatable("message.ariente.recycler.input").getString()))
                .add(new RecyclerSlots(0.4, 1.3, items, SLOT_INPUT, 1, 1)
                        .name("inputslots")
                        .doubleClickEvent((component, player, entity, x, y, stack, index) -> transferToPlayer(player, index)))
                .add(registry.text(2.0, 0.7, 5.0, 0.5)
                        .scale(0.4f)
                        .text(Component.translatable("message.ariente.recycler.output").getString()))
                .add(new RecyclerSlots(2.0, 1.3, items, SLOT_OUTPUT, 5, 2)
                        .name("outputslots")
                        .doubleClickEvent((component, player, entity, x, y, stack, index) -> transferToPlayer(player, index)))
                .add(registry.text(0.4, 3.6, 7.0, 0.6)
                        .scale(0.4f)
                        .text(() -> Component.translatable("message.ariente.recycler.progress", progress * 100 / RECYCLE_TICKS).getString()))
                .add(new PlayerInventoryPanel(Component.translatable("message.ariente.recycler.insert_hint").getString())
                        .name("playerslots")
                        .filter((stack, index) -> Recycling.findRecipe(stack) != null)
                        .doubleClickEvent((component, player, entity, x, y, stack, index) -> transferToMachine(player, index)));
    }

    public void transferToMachine(Player player, int slot) {
        // Indexes 0 to 35 cover the player's main inventory; other indexes, or a player who fails
        // canInteract, are ignored.
        if (!canInteract(player) || slot < 0 || slot >= 36) {
            return;
        }
        // The stack left over after insertion replaces the player's stack, so after a partial
        // insert the rest stays in the player's slot.
        player.getInventory().setItem(slot, InventoryTools.insertItem(items, SLOT_INPUT, player.getInventory().getItem(slot), false));
        player.getInventory().setChanged();
        player.containerMenu.broadcastChanges();
    }

    public void transferToPlayer(Player player, int slot) {
        // Any machine slot, the input included, can be emptied this way.
        if (!canInteract(player) || slot < 0 || slot >= SLOT_OUTPUT + OUTPUTS) {
            return;
        }
        ItemStack extracted = ItemUtil.getStack(items, slot).copy();
        if (!extracted.isEmpty()) {
            // Inventory.add shrinks the copy by the amount it stores, so writing the copy back
            // leaves only the part that did not fit in the machine.
            player.getInventory().add(extracted);
            items.setStackInSlot(slot, extracted);
            player.getInventory().setChanged();
            player.containerMenu.broadcastChanges();
        }
    }

    private boolean canInteract(Player player) {
        // Transfers run only on the server, for a player in the same level, while the tile still
        // exists and the player is within 8 blocks of the block centre (a squared distance of 64).
        return level != null && !level.isClientSide()
                && player.level() == level
                && !isRemoved()
                && player.distanceToSqr(worldPosition.getX() + .5, worldPosition.getY() + .5,
                worldPosition.getZ() + .5) <= 64.0;
    }

    @Override
    protected void saveInfo(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        super.saveInfo(tag, lookupProvider);
        CompoundTag infoTag = getOrCreateInfo(tag);
        // Progress and the recipe id go into the Info sub-tag, next to whatever the parent class
        // saves there.
        infoTag.putInt("recycleProgress", progress);
        if (recipeId != null) {
            infoTag.putString("recycleRecipe", recipeId.toString());
        }
    }

    @Override
    protected void loadInfo(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        super.loadInfo(tag, lookupProvider);
        CompoundTag infoTag = tag.getCompoundOrEmpty("Info");
        // Loaded progress is clamped to 0..39 so that a stored value cannot complete a cycle on
        // load; for example, 55 becomes 39.
        progress = Math.max(0, Math.min(RECYCLE_TICKS - 1, infoTag.getIntOr("recycleProgress", 0)));
        // If the stored id no longer matches the input's recipe, the next tick replaces it and
        // resets progress.
        recipeId = Identifier.tryParse(infoTag.getStringOr("recycleRecipe", ""));
    }

    @Override
    public void saveClientDataToNBT(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        // Clients receive only the items and the progress, not the recipe id.
        tag.put("Items", items.serializeNBT(lookupProvider));
        tag.putInt("recycleProgress", progress);
    }

    @Override
    public void loadClientDataFromNBT(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        items.deserializeNBT(lookupProvider, tag.getCompoundOrEmpty("Items"));
        progress = tag.getIntOr("recycleProgress", 0);
    }

    public void syncToClient() {
        markDirtyClient();
    }

    @Override
    public ResourceHandler<ItemResource> getAutomationHandler(@Nullable Direction side) {
        // A null side gets the full eleven-slot handler; each face gets its cached SidedHandler.
        return side == null ? items : sidedHandlers.computeIfAbsent(side, SidedHandler::new);
    }

    @Override
    public Map<String, Object> save() {
        return null;
    }

    @Override
    public void load(Map<String, Object> data) {
    }

    @Override
    public void setup(ICityAI cityAI, Level world, boolean firstTime) {
    }

    /**
     * Per-face view of the inventory for automation: output faces expose the ten output slots for
     * extraction only, and other faces expose the input slot for insertion only.
     */
    private class SidedHandler implements ResourceHandler<ItemResource> {
        private final Direction side;

        private SidedHandler(Direction side) {
            this.side = side;
        }

        // The bottom and the back side expose the output slots, all other sides the input slot
        private boolean isOutput() {
            // The front is read from the current block state on each call, so rotating the block
            // changes which face gives output.
            Direction front = Registration.RECYCLER.get().getFrontDirection(getBlockState());
            return side == Direction.DOWN || side == front.getOpposite();
        }

        private int mapped(int index) {
            // Indexes are checked against this face's size, 1 or 10, before mapping: an input face
            // maps index 0 to slot 0, and an output face maps index i to slot 1 + i.
            if (index < 0 || index >= size()) {
                throw new IndexOutOfBoundsException(index);
            }
            return isOutput() ? SLOT_OUTPUT + index : SLOT_INPUT;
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
            // Output faces never accept resources.
            return !isOutput() && items.isValid(mapped(index), resource);
        }

        @Override
        public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
            TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
            return isValid(index, resource)
                    ? items.insert(mapped(index), resource, amount, transaction)
                    : 0;
        }

        @Override
        public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
            TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
            // Input faces never give items out.
            return isOutput() ? items.extract(mapped(index), resource, amount, transaction) : 0;
        }

        public int getSlots() {
            return isOutput() ? OUTPUTS : 1;
        }

        @Nonnull
        public ItemStack getStackInSlot(int slot) {
            // Out-of-range slots read as empty here, whereas mapped throws for them.
            return slot < 0 || slot >= getSlots() ? ItemStack.EMPTY : items.getStackInSlot(isOutput() ? SLOT_OUTPUT + slot : SLOT_INPUT);
        }

        @Nonnull
        public ItemStack insertItem(int slot, @Nonnull ItemStack stack, boolean simulate) {
            // A stack the input face refuses is returned unchanged.
            return isItemValid(slot, stack) ? InventoryTools.insertItem(items, SLOT_INPUT, stack, simulate) : stack;
        }

        @Nonnull
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return !isOutput() || slot < 0 || slot >= OUTPUTS ? ItemStack.EMPTY
                    : InventoryTools.extractItem(items, SLOT_OUTPUT + slot, amount, simulate);
        }

        public int getSlotLimit(int slot) {
            return slot < 0 || slot >= getSlots() ? 0 : 64;
        }

        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            // Valid only on an input face, for slot 0, and only for items with a recycling recipe.
            return !isOutput() && slot == SLOT_INPUT && items.isItemValid(SLOT_INPUT, stack);
        }
    }
}
