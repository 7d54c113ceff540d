/*
 * Serves as the block entity for both ends of a purifier line and tells them apart by block state.
 * The start tile holds the input and does all the work; the finish tile only receives output. Each
 * server tick the start rebuilds the structure with PurifierStructure.find and matches its input
 * against a purifying recipe. It then checks that the finish can take the result, draws power and
 * advances progress, turning one input item into a tube-dependent batch per completed cycle. It
 * also pushes display state to the tubes, serves a holo GUI that moves items between player and
 * slot, and syncs status to the client.
 */
package mcjty.ariente.blocks.purifier;

import java.util.List;

import javax.annotation.Nullable;

import mcjty.ariente.Ariente;
import mcjty.ariente.blocks.ExtremeMachineTile;
import mcjty.ariente.compat.ArienteTOPDriver;
import mcjty.ariente.config.PowerConfiguration;
import mcjty.ariente.gui.GuiHelp;
import mcjty.ariente.gui.PlayerInventoryPanel;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.power.IPowerReceiver;
import mcjty.ariente.power.IPowerUser;
import mcjty.ariente.power.PowerReceiverSupport;
import mcjty.ariente.recipes.PurifierRecipes;
import mcjty.ariente.recipes.PurifyingRecipe;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IGuiTile;
import mcjty.hologui.api.Icons;
import mcjty.hologui.api.StyledColor;
import mcjty.hologui.api.components.IPanel;
import mcjty.hologui.api.components.IPlayerSlots;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;
import mcjty.lib.container.ContainerFactory;
import mcjty.lib.container.GenericItemHandler;
import mcjty.lib.container.SlotDefinition;
import mcjty.lib.varia.InventoryTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;

public class PurifierTile extends ExtremeMachineTile implements IGuiTile, IPowerReceiver, IPowerUser {

    /**
     * One generic slot, index 0, used as the start's input and as the finish's output.
     */
    private static final ContainerFactory CONTAINER = new ContainerFactory(1)
            .slot(SlotDefinition.generic().in().out(), 0, 0, 0);

    private final GenericItemHandler items = new GenericItemHandler(this, CONTAINER) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Rejects everything on a finish tile, and anything without a matching recipe on a
            // start tile. tickServer fills the finish slot directly with setStackInSlot.
            return slot == 0 && isStart() && findRecipe(stack) != null;
        }

        @Override
        protected void onUpdate(int index, ItemStack stack) {
            markDirtyClient();
        }
    };

    /**
     * Single-item copy of the input being worked on. A different item or components in the slot
     * resets progress, and the tubes display this stack as input.
     */
    private ItemStack processingOre = ItemStack.EMPTY;
    /**
     * Work accumulated toward the current cycle; a cycle needs tubeCount times the ticks-per-tube
     * setting.
     */
    private int progress;
    /**
     * Tube count and direction of the last structure seen; when the found structure differs,
     * progress restarts.
     */
    private int tubeCount;
    private Direction direction = Direction.NORTH;
    /**
     * Set back to false at the start of every tick; only true on ticks where power was drawn.
     */
    private boolean running;
    private long usingPower;
    /**
     * Suffix of the translated status message: structure, input, output, power or working. It is
     * not saved, so a loaded tile shows structure until its first tick.
     */
    private String status = "structure";
    /**
     * Tubes currently given visuals, kept so that tubes leaving the line can be cleared.
     */
    private List<BlockPos> shownTubes = List.of();

    public PurifierTile(BlockPos pos, BlockState state) {
        super(Registration.PURIFIER_TILE.get(), pos, state);
    }

    public static BaseBlock createBlock(BlockBehaviour.Properties properties) {
        return new BaseBlock(new BlockBuilder()
                .properties(properties.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops().sound(SoundType.METAL))
                .topDriver(ArienteTOPDriver.DRIVER)
                .tileEntitySupplier(PurifierTile::new)) {
            @Override
            public RotationType getRotationType() {
                return RotationType.NONE;
            }
        };
    }

    @Override
    public boolean acceptsExtremeCircuit() {
        // Only the start, which does the work, takes the circuit.
        return isStart();
    }

    public boolean isStart() {
        return getBlockState().is(Registration.PURIFIER_START.get());
    }

    public GenericItemHandler getItems() {
        return items;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Base yield plus the extra yield for each tube after the first, capped at 64. E.g. base 4 and
     * extra 2 with 3 tubes give 4 + 2 * 2 = 8, while zero or one tube give just the base.
     */
    public static int yieldForTubes(int tubes) {
        return Math.min(64, PowerConfiguration.PURIFIER_BASE_YIELD.get() +
                Math.max(0, tubes - 1) * PowerConfiguration.PURIFIER_EXTRA_YIELD.get());
    }

    @Nullable
    public PurifyingRecipe findRecipe(ItemStack stack) {
        // Null without a level or for an empty stack, so callers need no separate empty check.
        return level != null && !stack.isEmpty() ? PurifierRecipes.find(level, stack) : null;
    }

    @Override
    public void tickServer() {
        // Finish tiles do nothing here; the start drives the whole line.
        if (!isStart()) {
            return;
        }
        boolean wasRunning = running;
        String oldStatus = status;
        // Cleared first so that a tick stopping at any check reports idle and zero power use.
        running = false;
        usingPower = 0;

        PurifierStructure structure = PurifierStructure.find(level, worldPosition);
        ItemStack input = ItemUtil.getStack(items, 0);
        PurifyingRecipe recipe = findRecipe(input);
        boolean changed = false;

        // A missing structure only sets the status; progress is left as it is.
        if (structure == null) {
            status = "structure";
        } else {
            // A longer or shorter line, or one turned another way, changes duration and yield, so
            // the cycle restarts.
            if (tubeCount != structure.tubes().size() || direction != structure.direction()) {
                progress = 0;
                tubeCount = structure.tubes().size();
                direction = structure.direction();
                changed = true;
            }
            // Swapping in a different item restarts the cycle. Removing items of the same kind,
            // including the one consumed below, keeps it. An emptied slot stores EMPTY here.
            if (!ItemStack.isSameItemSameComponents(input, processingOre)) {
                progress = 0;
                processingOre = input.isEmpty() ? ItemStack.EMPTY : input.copyWithCount(1);
                changed = true;
            }
            if (recipe == null) {
                progress = 0;
                status = "input";
            } else {
                // The whole batch produced from one input item, sized by the tube count.
                ItemStack result = recipe.getResultItem(level.registryAccess()).copyWithCount(yieldForTubes(tubeCount));
                // canAccept is private but callable on the finish instance because it is the same
                // class.
                if (!structure.finish().canAccept(result)) {
                    status = "output";
                } else {
                    // Cost scales with the tube count and passes through powerCost before being
                    // drawn.
                    long cost = powerCost((long) tubeCount * PowerConfiguration.PURIFIER_POWER_PER_TUBE.get());
                    if (!PowerReceiverSupport.consumePower(level, worldPosition, cost, true)) {
                        status = "power";
                    } else {
                        running = true;
                        usingPower = cost;
                        status = "working";
                        // Progress advances by operationSpeed, which need not be one per tick.
                        progress += operationSpeed();
                        // E.g. 3 tubes at 20 ticks per tube need 60 progress per item.
                        int duration = tubeCount * PowerConfiguration.PURIFIER_TICKS_PER_TUBE.get();
                        // Loops so that a large progress step can finish several items in one
                        // tick. Each round re-checks that input remains and that the finish still
                        // has room, and leftover progress carries into the next cycle.
                        while (progress >= duration && !ItemUtil.getStack(items, 0).isEmpty() &&
                                structure.finish().canAccept(result)) {
                            ItemStack output = ItemUtil.getStack(structure.finish().items, 0);
                            // Sets the finish slot to its existing count plus the batch; canAccept
                            // has already confirmed same item and components and a fitting total.
                            structure.finish().items.setStackInSlot(0,
                                    result.copyWithCount(output.getCount() + result.getCount()));
                            // Consumes exactly one input item per batch.
                            InventoryTools.extractItem(items, 0, 1, false);
                            progress -= duration;
                            changed = true;
                        }
                        markDirtyQuick();
                    }
                }
            }
        }

        // Visual and client updates happen only when something changed or, while running, when
        // progress lands on a multiple of 10, e.g. every tenth tick at speed 1, rather than on
        // every tick.
        if (changed || wasRunning != running || !oldStatus.equals(status) ||
                (running && progress % 10 == 0)) {
            updateVisuals(structure, recipe);
            markDirtyClient();
        }
    }

    private boolean canAccept(ItemStack result) {
        ItemStack output = ItemUtil.getStack(items, 0);
        // Requires a non-empty result that matches what is already there and fits under both the
        // slot limit and the item's max stack size. E.g. 60 held plus a batch of 5 with a max
        // stack of 64 fails, since 65 exceeds 64.
        return !result.isEmpty() &&
                (output.isEmpty() || ItemStack.isSameItemSameComponents(output, result)) &&
                output.getCount() + result.getCount() <= Math.min(items.getSlotLimit(0), result.getMaxStackSize());
    }

    private void updateVisuals(@Nullable PurifierStructure structure, @Nullable PurifyingRecipe recipe) {
        // A null structure gives an empty list, which clears every tube shown before.
        List<BlockPos> next = structure == null ? List.of() : structure.tubes();
        for (BlockPos old : shownTubes) {
            // Only tubes that left the line and are in loaded chunks are cleared; shownTubes is
            // replaced afterwards in either case.
            if (!next.contains(old) && level.hasChunkAt(old)) {
                if (level.getBlockEntity(old) instanceof PurifierTubeTile tube) {
                    tube.clearVisuals();
                }
            }
        }
        shownTubes = next;
        for (int index = 0; index < next.size(); index++) {
            if (level.getBlockEntity(next.get(index)) instanceof PurifierTubeTile tube) {
                // Without a recipe the tubes get no items, only progress and running state.
                ItemStack displayInput = recipe == null ? ItemStack.EMPTY : processingOre;
                ItemStack displayOutput = recipe == null ? ItemStack.EMPTY :
                        recipe.getResultItem(level.registryAccess()).copyWithCount(yieldForTubes(tubeCount));
                // Each tube gets its index along the line plus the start's position, direction,
                // tube count, progress and cycle length.
                tube.setVisuals(worldPosition, direction, index, tubeCount, displayInput, displayOutput, progress,
                        tubeCount * PowerConfiguration.PURIFIER_TICKS_PER_TUBE.get(), running);
            }
        }
    }

    @Override
    public void onReplaced(Level level, BlockPos pos, BlockState state, BlockState newState) {
        // Tube visuals are cleared only when the block becomes a different block, not on a mere
        // state change. On a finish tile shownTubes stays empty, so this does nothing there.
        if (!state.is(newState.getBlock())) {
            updateVisuals(null, null);
        }
    }

    @Override
    public long getUsingPower() {
        return usingPower;
    }

    @Override
    public InteractionResult onBlockActivated(BlockState state, Player player, InteractionHand handIn,
            BlockHitResult hit) {
        // Start and finish open the same holo GUI; createGui varies its content.
        Ariente.guiHandler.openHoloGui(level, worldPosition, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public IGuiComponent<?> createGui(String tag, IGuiComponentRegistry registry) {
        // The help tag gets the help screen; every other tag builds the main panel.
        if ("help".equals(tag)) {
            return GuiHelp.PURIFIER.createHelpGui(registry);
        }
        IPanel panel = GuiHelp.PURIFIER.createPanel(registry)
                .add(registry.text(0.0, 0.0, 8.0, 1.0)
                        .text(Component.translatable(isStart() ? "block.ariente.purifier_start"
                                : "block.ariente.purifier_finish").getString())
                        .color(registry.color(StyledColor.LABEL)))
                .add(new PurifierSlot(items).name("purifier_slot")
                        .doubleClickEvent((component, player, entity, p, s, stack, d) -> {
                            transferToPlayer(player);
                        }))
                .add(registry.text(0.0, 2.05, 8.0, 0.6).scale(0.55f)
                        .text(() -> Component.translatable("message.ariente.purifier." +
                                (isStart() ? status : "finish")).getString()))
                .add(registry.text(0.0, 2.65, 8.0, 0.6).scale(0.5f)
                        .text(() -> isStart() && tubeCount > 0 ? Component.translatable(
                                "message.ariente.purifier.line",
                                tubeCount,
                                yieldForTubes(tubeCount),
                                tubeCount * PowerConfiguration.PURIFIER_TICKS_PER_TUBE.get() / 20.0,
                                progress * 100 / Math.max(1, tubeCount * PowerConfiguration.PURIFIER_TICKS_PER_TUBE.get())
                        ).getString() : ""))
                .add(registry.iconButton(4.0, 3.0, 0.8, 0.8)
                        .icon(registry.image(Icons.GRAY_ARROW_DOWN))
                        .hover(registry.image(Icons.WHITE_ARROW_DOWN))
                        .hitEvent((component, player, entity, p, s) -> {
                            transferToPlayer(player);
                        }))
                .add(new PlayerInventoryPanel(Component.translatable(isStart() ?
                        "message.ariente.purifier.insert_hint" : "message.ariente.purifier.extract_hint").getString())
                        .name("playerslots")
                        .filter((stack, d) -> isStart() && findRecipe(stack) != null)
                        .doubleClickEvent((component, player, entity, p, s, stack, d) -> {
                            transferToMachine(player, d);
                        }));
        // The insert button exists only on the start; the finish has just the extract button.
        if (isStart()) {
            panel.add(registry.iconButton(3.0, 3.0, 0.8, 0.8)
                    .icon(registry.image(Icons.GRAY_ARROW_UP))
                    .hover(registry.image(Icons.WHITE_ARROW_UP))
                    .hitEvent((component, player, entity, p, s) -> {
                        // Inserts from whichever player slot is currently selected in the
                        // inventory panel.
                        entity.findComponent("playerslots").ifPresent(result -> {
                            if (result instanceof IPlayerSlots playerSlots) {
                                transferToMachine(player, playerSlots.getSelected());
                            }
                        });
                    }));
        }
        return panel;
    }

    public void transferToMachine(Player player, int slot) {
        // Limited to the 36 main inventory slots, hotbar included, and to players who pass
        // canInteract.
        if (!isStart() || slot < 0 || slot >= 36 || !canInteract(player)) {
            return;
        }
        // Whatever the machine slot cannot take goes back into the player's slot.
        ItemStack remainder = InventoryTools.insertItem(items, 0,
                player.getInventory().getItem(slot), false);
        player.getInventory().setItem(slot, remainder);
        player.getInventory().setChanged();
        // Pushes the changed inventory to the client.
        player.containerMenu.broadcastChanges();
    }

    public void transferToPlayer(Player player) {
        if (!canInteract(player)) {
            return;
        }
        ItemStack stack = ItemUtil.getStack(items, 0);
        if (!stack.isEmpty()) {
            // Works on a copy: Inventory.add shrinks the copy by what it stores, and what is left
            // is written back to the slot. E.g. 40 items with room for 30 leave 10 in the machine.
            ItemStack remainder = stack.copy();
            player.getInventory().add(remainder);
            items.setStackInSlot(0, remainder);
            player.getInventory().setChanged();
            player.containerMenu.broadcastChanges();
        }
    }

    private boolean canInteract(Player player) {
        // Server side only, same level, tile still present, and within 8 blocks of the block's
        // centre, since 64 is 8 squared.
        return !level.isClientSide() && player.level() == level && !isRemoved() &&
                player.distanceToSqr(worldPosition.getX() + .5, worldPosition.getY() + .5,
                        worldPosition.getZ() + .5) <= 64;
    }

    @Override
    protected void saveInfo(CompoundTag tag, HolderLookup.Provider provider) {
        // Persists the cycle state so a reload resumes it; running, status and shownTubes are
        // rebuilt by ticking instead.
        super.saveInfo(tag, provider);
        CompoundTag info = getOrCreateInfo(tag);
        info.putInt("purifierProgress", progress);
        info.putInt("purifierTubes", tubeCount);
        info.putInt("purifierDirection", direction.get3DDataValue());
        info.put("purifierOre", ItemData.encode(provider, processingOre));
    }

    @Override
    protected void loadInfo(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadInfo(tag, provider);
        CompoundTag info = tag.getCompoundOrEmpty("Info");
        // Negative stored values are clamped to zero, and a missing direction falls back to data
        // value 0.
        progress = Math.max(0, info.getIntOr("purifierProgress", 0));
        tubeCount = Math.max(0, info.getIntOr("purifierTubes", 0));
        direction = Direction.from3DDataValue(info.getIntOr("purifierDirection", 0));
        processingOre = ItemData.decode(provider, info.getCompoundOrEmpty("purifierOre"));
    }

    @Override
    public void saveClientDataToNBT(CompoundTag tag, HolderLookup.Provider provider) {
        // Sends the slot contents, progress, tube count and status text that the GUI reads on the
        // client.
        tag.put("Items", items.serializeNBT(provider));
        tag.putInt("Progress", progress);
        tag.putInt("Tubes", tubeCount);
        tag.putString("Status", status);
    }

    @Override
    public void loadClientDataFromNBT(CompoundTag tag, HolderLookup.Provider provider) {
        items.deserializeNBT(provider, tag.getCompoundOrEmpty("Items"));
        progress = tag.getIntOr("Progress", 0);
        tubeCount = tag.getIntOr("Tubes", 0);
        status = tag.getStringOr("Status", "");
    }

    @Override
    public void syncToClient() {
    }

    @Override
    public ResourceHandler<ItemResource> getAutomationHandler(@Nullable Direction side) {
        // The same single slot is exposed on every side; isItemValid decides what may be inserted.
        return items;
    }
}
