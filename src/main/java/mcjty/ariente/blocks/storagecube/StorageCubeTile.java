/*
 * Server-side storage block entity whose slot count (30, 60 or 120) is fixed by the block state it
 * is created with, and whose contents are shown in a holographic panel. Each player panel becomes
 * a viewer keyed by player UUID and GUI entity id, and the viewer holds a snapshot of the cube
 * slots followed by the player's 36 inventory slots. Only slots that differ from the snapshot are
 * sent to the client, and each send that carries changes bumps the viewer's revision. A viewer
 * must first be created by subscribe; refresh, transfer and sort are then accepted only while it
 * exists and the request's revision matches, and tickServer drops it 60 ticks after its last
 * subscribe, transfer or sort. Locking blocks automation, the GUI and transfers, and a weighted
 * preview of at most 16 item kinds reaches clients through the client NBT data.
 */
package mcjty.ariente.blocks.storagecube;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import mcjty.ariente.Ariente;
import mcjty.ariente.api.ICityAI;
import mcjty.ariente.api.ICityEquipment;
import mcjty.ariente.api.IStorageTile;
import mcjty.ariente.blocks.ArienteBlockEntity;
import mcjty.ariente.blocks.utility.ILockTarget;
import mcjty.ariente.gui.GuiHelp;
import mcjty.ariente.items.BlueprintItem;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.items.KeyCardItem;
import mcjty.ariente.recipes.BlueprintRecipeRegistry;
import mcjty.ariente.recipes.ConstructorRecipe;
import mcjty.ariente.security.AreaLocks;
import mcjty.ariente.security.IKeyCardSlot;
import mcjty.ariente.setup.Registration;
import mcjty.ariente.sounds.ModSounds;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IGuiTile;
import mcjty.hologui.gui.HoloGuiEntity;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;
import mcjty.lib.container.ContainerFactory;
import mcjty.lib.container.GenericItemHandler;
import mcjty.lib.container.SlotDefinition;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;

public class StorageCubeTile extends ArienteBlockEntity implements IGuiTile, ICityEquipment, IStorageTile, IKeyCardSlot, ILockTarget {

    public static final int MAX_SLOTS = 120;
    /**
     * Cap on preview entries, applied both when the server picks them and when the client decodes
     * them.
     */
    public static final int PREVIEW_SIZE = 16;

    private final GenericItemHandler items;
    /**
     * Keyed by player and GUI entity id, so one player can hold several panels on the same cube.
     */
    private final Map<ViewerKey, Viewer> viewers = new HashMap<>();
    private List<Preview> preview = List.of();
    private boolean previewDirty = true;
    /**
     * Number of distinct item kinds found by the last preview rebuild; above PREVIEW_SIZE it
     * triggers periodic re-picks in tickServer.
     */
    private int paletteSize;
    private boolean locked;
    private String keyId;
    private Identifier lootTable;
    private boolean lootGenerated;

    public StorageCubeTile(BlockPos worldPosition, BlockState state) {
        super(Registration.HOLO_STORAGE_TILE.get(), worldPosition, state);
        // Tier 3 gets 120 slots, tier 2 gets 60, and any other state gets 30.
        int slots = state.is(Registration.HOLO_STORAGE_3.get()) ? MAX_SLOTS :
                state.is(Registration.HOLO_STORAGE_2.get()) ? 60 : 30;
        items = new GenericItemHandler(this, new ContainerFactory(slots).box(SlotDefinition.generic().in().out(), 0, 0, 0, slots, 1)) {
            @Override
            public ItemStack extractItem(final int slot, final int amount, boolean simulate) {
                // While locked, automation gets nothing out, has every insert returned whole and
                // sees no slot as valid.
                if (locked) {
                    return ItemStack.EMPTY;
                }
                return super.extractItem(slot, amount, simulate);
            }

            @Override
            public ItemStack insertItem(final int slot, final ItemStack stack, boolean simulate) {
                return locked ? stack : super.insertItem(slot, stack, simulate);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return !locked && super.isItemValid(slot, stack);
            }

            @Override
            protected void onUpdate(int index, ItemStack stack) {
                // Any slot change both persists the tile and flags the preview for rebuild on the
                // next 20-tick check.
                StorageCubeTile.this.setChanged();
                previewDirty = true;
            }
        };
    }

    @Override
    public void onLoad() {
        super.onLoad();
        AreaLocks.loaded(this);
    }

    public static BaseBlock createBlock(BlockBehaviour.Properties properties) {
        return new BaseBlock(new BlockBuilder()
            .properties(properties.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops().sound(SoundType.METAL))
            .properties(properties.mapColor(MapColor.METAL).strength(5.0f, 30.0f).noOcclusion())
            .tileEntitySupplier(StorageCubeTile::new)) {
            @Override
            public RotationType getRotationType() {
                return RotationType.NONE;
            }
        };
    }

    public GenericItemHandler getItems() {
        return items;
    }

    public Identifier getLootTable() {
        return lootTable;
    }

    public void setLootTable(Identifier lootTable) {
        this.lootTable = lootTable;
        setChanged();
    }

    public boolean hasGeneratedLoot() {
        return lootGenerated;
    }

    public void markLootGenerated() {
        lootGenerated = true;
        setChanged();
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean locked) {
        // Returning early on no change avoids needless client syncs and GUI teardown.
        if (this.locked == locked) {
            return;
        }
        this.locked = locked;
        // Locking on the server discards every open panel entity and forgets its viewer, so no
        // snapshot-based transfer can reach a locked cube; unlocking starts with no viewers.
        if (locked && level != null && !level.isClientSide()) {
            for (Viewer viewer : viewers.values()) {
                if (level.getEntity(viewer.entityId) instanceof HoloGuiEntity holo) {
                    holo.discard();
                }
            }
            viewers.clear();
        }
        // Pushes the new state to clients, where it is read back as "Locked".
        markDirtyClient();
    }

    public String getKeyId() {
        return keyId;
    }

    @Override
    public boolean canBeControlledBy(@Nullable String cardId) {
        // A null or blank key lets any card, or none, control the cube.
        return keyId == null || keyId.isBlank() || keyId.equals(cardId);
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
        setChanged();
    }

    @Override
    public void acceptKeyCard(final ItemStack itemStack) {
        if (level.isClientSide()) {
            return;
        }
        // A card is accepted only if its security tags contain this cube's key, and each accepted
        // card toggles the lock.
        boolean ok = KeyCardItem.getSecurityTags(itemStack).contains(keyId);
        level.playSound(null, worldPosition, ok ? ModSounds.buzzOk.get() : ModSounds.buzzError.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        if (ok) {
            setLocked(!locked);
        }
    }

    @Override
    public @Nullable Map<String, Object> save() {
        return null;
    }

    @Override
    public void load(final Map<String, Object> data) {
    }

    @Override
    public void setup(ICityAI cityAI, Level world, boolean firstTime) {
        // On first setup the city fills the loot, assigns its storage key and locks the cube, in
        // that order.
        if (firstTime) {
            cityAI.fillLoot(this);
            setKeyId(cityAI.getStorageKeyId());
            setLocked(true);
        }
    }

    @Override
    public void setLoot(@Nullable Identifier item, int slot, boolean isBlueprint, int count, int meta) {
        ItemStack loot;
        // With no item id, a blueprint for a random recipe's result is placed; with a blueprint
        // flag, the count is ignored and a single blueprint is made.
        if (item == null) {
            ConstructorRecipe recipe = BlueprintRecipeRegistry.getRandomRecipes().getRandom();
            loot = BlueprintItem.makeBluePrint(recipe.getDestination());
        } else {
            Item it = BuiltInRegistries.ITEM.getValue(item);
            if (it == null) {
                return;
            }
            if (isBlueprint) {
                loot = BlueprintItem.makeBluePrint(new ItemStack(it));
            } else {
                loot = new ItemStack(it, count);
            }
        }
        // Overwrites whatever the slot held.
        items.setStackInSlot(slot, loot);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        AreaLocks.loadTarget(this, tag);
        // Everything lives under "Info"; an absent keyId loads as null, meaning no key, while a
        // present one keeps its string.
        CompoundTag info = tag.getCompoundOrEmpty("Info");
        locked = info.getBooleanOr("locked", false);
        keyId = info.contains("keyId") ? info.getStringOr("keyId", "") : null;
        lootTable = info.contains("lootTable") ? Identifier.tryParse(info.getStringOr("lootTable", "")) : null;
        lootGenerated = info.getBooleanOr("lootGenerated", false);
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        AreaLocks.saveTarget(this, tag);
        super.saveAdditional(tag, provider);
        CompoundTag info = getOrCreateInfo(tag);
        info.putBoolean("locked", locked);
        if (keyId != null) {
            info.putString("keyId", keyId);
        }
        // lootGenerated is written only alongside a loot table, so a cube without one loads it as
        // false.
        if (lootTable != null) {
            info.putString("lootTable", lootTable.toString());
            info.putBoolean("lootGenerated", lootGenerated);
        }
    }

    @Override
    public ResourceHandler<ItemResource> getAutomationHandler(Direction side) {
        return items;
    }

    /**
     * The update tag carries only client data: the lock flag and the preview list.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        saveClientDataToNBT(tag, provider);
        return tag;
    }

    public void handleUpdateTag(ValueInput input) {
        // A missing payload becomes an empty tag, which loads as unlocked with an empty preview.
        CompoundTag tag = input.read(MapCodec.assumeMapUnsafe(CompoundTag.CODEC)).orElseGet(CompoundTag::new);
        loadClientDataFromNBT(tag, level.registryAccess());
    }

    public List<Preview> getPreview() {
        return preview;
    }

    @Override
    public InteractionResult onBlockActivated(BlockState state, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server opens the panel, and only for the main hand; both sides still report
        // SUCCESS.
        if (!level.isClientSide() && hand == InteractionHand.MAIN_HAND) {
            Ariente.guiHandler.openHoloGui(level, worldPosition, player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public IGuiComponent<?> createGui(String tag, IGuiComponentRegistry registry) {
        // A locked cube shows the no-access panel whatever tag is asked for.
        if (locked) {
            return Ariente.guiHandler.createNoAccessPanel();
        }
        if ("help".equals(tag)) {
            return GuiHelp.HOLO_STORAGE.createHelpGui(registry);
        }
        return GuiHelp.HOLO_STORAGE.createPanel(registry).add(new StorageCubePanel(this));
    }

    public void syncToClient() {
    }

    public boolean canUse(ServerPlayer player, int entityId) {
        // Rejects when locked, removed, the player is dead, spectating, in another level or has a
        // container open, or is more than 8 blocks (64 squared) from the block centre.
        if (locked || isRemoved() || !player.isAlive() || player.isSpectator() || player.level() != level ||
            player.containerMenu != player.inventoryMenu || player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) > 64) {
            return false;
        }
        // The entity must be a live panel bound to this position, with an empty GUI id, not the
        // help panel, and within 8 blocks of the player.
        return level.getEntity(entityId) instanceof HoloGuiEntity holo && holo.isAlive() && worldPosition.equals(holo.getGuiTile()) && holo.getGuiId().isEmpty() &&
               !"help".equals(holo.getTag()) && player.distanceToSqr(holo) <= 64;
    }

    public void subscribe(ServerPlayer player, int entityId) {
        if (!canUse(player, entityId)) {
            return;
        }
        // An existing viewer keeps its snapshot, so resubscribing sends only differences.
        var key = new ViewerKey(player.getUUID(), entityId);
        var viewer = viewers.get(key);
        if (viewer == null) {
            viewer = new Viewer(entityId);
            viewers.put(key, viewer);
        }
        // The client has 60 ticks to act or resubscribe before tickServer drops this viewer.
        viewer.deadline = level.getGameTime() + 60;
        // For a new viewer every snapshot entry is null, so the first send carries every slot.
        sendChanges(player, viewer, false);
    }

    public void refresh(ServerPlayer player, int entityId) {
        var viewer = viewers.get(new ViewerKey(player.getUUID(), entityId));
        if (canUse(player, entityId) && viewer != null && viewer.entityId == entityId) {
            // Forced, so a packet goes out even when nothing changed.
            sendChanges(player, viewer, true);
        }
    }

    public void transfer(ServerPlayer player, int entityId, long revision, int from, int to, int count, boolean shift) {
        var viewer = viewers.get(new ViewerKey(player.getUUID(), entityId));
        // A stale revision means the client acted on old contents, so the request is silently
        // dropped; indices are bounded by cube slots plus 36, and shift moves ignore the target.
        if (!canUse(player, entityId) || viewer == null || viewer.entityId != entityId || viewer.revision != revision ||
            from < 0 || from >= viewer.snapshot.length || !shift && (to < 0 || to >= viewer.snapshot.length)) {
            return;
        }
        // The snapshot stacks let the transfer reject the move if the live slots differ from what
        // the client saw.
        StorageCubeTransfer.apply(this, player, from, to, count, shift, viewer.snapshot[from], shift ? ItemStack.EMPTY : viewer.snapshot[to]);
        viewer.deadline = level.getGameTime() + 60;
    }

    public void unsubscribe(ServerPlayer player, int entityId) {
        // Removing the viewer sends nothing; its snapshot is simply discarded.
        viewers.remove(new ViewerKey(player.getUUID(), entityId));
    }

    public void sort(ServerPlayer player, int entityId, long revision, boolean byCount) {
        var viewer = viewers.get(new ViewerKey(player.getUUID(), entityId));
        if (!canUse(player, entityId) || viewer == null || viewer.entityId != entityId || viewer.revision != revision) {
            return;
        }
        // Only sort when the client saw the current contents
        for (int i = 0; i < items.size(); i++) {
            if (viewer.snapshot[i] == null || !ItemStack.matches(ItemUtil.getStack(items, i), viewer.snapshot[i])) {
                return;
            }
        }
        // The reordered slots reach clients through the next snapshot diff.
        StorageCubeSort.apply(items, byCount);
        viewer.deadline = level.getGameTime() + 60;
    }

    private void sendChanges(ServerPlayer player, Viewer viewer, boolean force) {
        List<PacketStorageCubeData.Entry> changes = new ArrayList<>();
        // Indices below the cube size are cube slots and the rest are player inventory slots 0–35;
        // with 30 cube slots, index 45 is player slot 15.
        for (int i = 0; i < items.size() + 36; i++) {
            ItemStack stack = i < items.size() ? ItemUtil.getStack(items, i) : player.getInventory().getItem(i - items.size());
            if (viewer.snapshot[i] == null || !ItemStack.matches(stack, viewer.snapshot[i])) {
                // Copies are stored so a later in-place change to the live stack is still
                // detected.
                viewer.snapshot[i] = stack.copy();
                changes.add(new PacketStorageCubeData.Entry(i, stack.copy()));
            }
        }
        if (force || !changes.isEmpty()) {
            if (!changes.isEmpty()) {
                // The revision moves only with real changes, so a forced refresh with no changes
                // keeps a pending transfer valid.
                viewer.revision++;
            }
            PacketDistributor.sendToPlayer(player, new PacketStorageCubeData(worldPosition, viewer.entityId, items.size(), viewer.revision, force, changes));
        }
    }

    public void tickServer() {
        long time = level.getGameTime();
        // Every 5 ticks, viewers whose player is offline, whose deadline has passed or who fail
        // canUse are dropped, and the rest get their diffs.
        if (time % 5 == 0 && !viewers.isEmpty()) {
            viewers.entrySet().removeIf(entry -> {
                var player = level.getServer().getPlayerList().getPlayer(entry.getKey().player());
                var viewer = entry.getValue();
                if (player == null || time > viewer.deadline || !canUse(player, viewer.entityId)) {
                    return true;
                }
                sendChanges(player, viewer, false);
                return false;
            });
        }
        // A dirty preview is rebuilt at most every 20 ticks; with more than 16 kinds it is also
        // re-picked every 100 ticks, for example at time 200 with 20 kinds, even if nothing
        // changed.
        if (time % 20 == 0 && (previewDirty || paletteSize > PREVIEW_SIZE && time % 100 == 0)) {
            updatePreview();
        }
    }

    private void updatePreview() {
        List<Preview> palette = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = ItemUtil.getStack(items, i);
            if (stack.isEmpty()) {
                continue;
            }
            // Stacks are merged linearly by item and components: the weight is the total count and
            // the stored stack has count 1.
            int found = -1;
            for (int j = 0; j < palette.size(); j++) {
                if (ItemStack.isSameItemSameComponents(stack, palette.get(j).stack())) {
                    found = j;
                    break;
                }
            }
            if (found >= 0) {
                var existing = palette.get(found);
                palette.set(found, new Preview(existing.stack(), existing.weight() + stack.getCount()));
            } else {
                palette.add(new Preview(stack.copyWithCount(1), stack.getCount()));
            }
        }
        paletteSize = palette.size();
        List<Preview> next = new ArrayList<>();
        // With 16 kinds or fewer all are shown, and clearing the palette skips the random pick.
        if (palette.size() <= PREVIEW_SIZE) {
            next.addAll(palette);
            palette.clear();
        }
        // Weighted random pick of the entries shown when there are too many different items
        while (!palette.isEmpty() && next.size() < PREVIEW_SIZE) {
            // A random value in [0, total weight) has weights subtracted until it goes negative;
            // with weights 10 and 5 and a value of 12, 12−10=2 and then 2−5<0 picks the second.
            // Picked entries leave the palette, so none repeats.
            int value = level.getRandom().nextInt(palette.stream().mapToInt(Preview::weight).sum());
            for (int i = 0; i < palette.size(); i++) {
                if ((value -= palette.get(i).weight()) < 0) {
                    next.add(palette.remove(i));
                    break;
                }
            }
        }
        // Ordering by numeric item id, then by item data text, makes the comparison with the
        // previous preview independent of slot order.
        next.sort(Comparator.<Preview>comparingInt(entry -> Item.getId(entry.stack().getItem()))
            .thenComparing(entry -> ItemData.has(entry.stack()) ? ItemData.get(entry.stack()).toString() : ""));
        // Clients are marked dirty only when the size, a weight or a stack differs.
        boolean changed = next.size() != preview.size();
        for (int i = 0; !changed && i < next.size(); i++) {
            changed = next.get(i).weight() != preview.get(i).weight() || !ItemStack.matches(next.get(i).stack(), preview.get(i).stack());
        }
        preview = List.copyOf(next);
        previewDirty = false;
        if (changed) {
            markDirtyClient();
        }
    }

    @Override
    public void saveClientDataToNBT(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putBoolean("Locked", locked);
        ListTag list = new ListTag();
        for (Preview entry : preview) {
            CompoundTag item = ItemData.encode(provider, entry.stack());
            item.putInt("Weight", entry.weight());
            list.add(item);
        }
        tag.put("Preview", list);
    }

    @Override
    public void loadClientDataFromNBT(CompoundTag tag, HolderLookup.Provider provider) {
        locked = tag.getBooleanOr("Locked", false);
        ListTag list = tag.getListOrEmpty("Preview");
        List<Preview> next = new ArrayList<>();
        // The client keeps at most 16 entries, skips stacks that decode empty and raises weights
        // to at least 1.
        for (int i = 0; i < Math.min(PREVIEW_SIZE, list.size()); i++) {
            CompoundTag item = list.getCompoundOrEmpty(i);
            ItemStack stack = ItemData.decode(provider, item);
            if (!stack.isEmpty()) {
                next.add(new Preview(stack, Math.max(1, item.getIntOr("Weight", 0))));
            }
        }
        preview = List.copyOf(next);
    }

    private record ViewerKey(UUID player, int entityId) {
    }

    private class Viewer {
        private final int entityId;
        /**
         * Cube slots followed by 36 player slots; null marks a slot never sent to this viewer.
         */
        private final ItemStack[] snapshot = new ItemStack[items.size() + 36];
        /**
         * Game time after which tickServer drops the viewer.
         */
        private long deadline;
        /**
         * Counts sends that carried changes; transfer and sort requests must echo it.
         */
        private long revision;

        private Viewer(int entityId) {
            this.entityId = entityId;
        }
    }

    public record Preview(ItemStack stack, int weight) {
    }
}
