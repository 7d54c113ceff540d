/*
 * Block entity for a holographic display base: a thin slab that holds display modules at pixel
 * positions and shares its height and surface appearance with every base in its DisplayGeometry
 * row. Row settings spread through a revision number: placement, configure and the first server
 * tick copy the settings of the highest revision to each base. changed() bumps layoutVersion and
 * pushes the tile to clients. tickServer periodically refreshes module data and broadcasts it by
 * module index, and clients request missing readings and accept them only while the layout version
 * still matches.
 */
package mcjty.ariente.display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import mcjty.ariente.Ariente;
import mcjty.ariente.blocks.ArienteBlockEntity;
import mcjty.ariente.gui.HoloGuiTools;
import mcjty.ariente.setup.Registration;
import mcjty.ariente.varia.Messages;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IGuiTile;
import mcjty.hologui.api.components.IButton;
import mcjty.hologui.api.components.IColorPicker;
import mcjty.hologui.api.components.IIntegerSlider;
import mcjty.hologui.api.components.IPanel;
import mcjty.hologui.api.components.ITextChoice;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Prediction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DisplayBaseTile extends ArienteBlockEntity implements IGuiTile {

    /**
     * Upper bound for the shared height in display units, enforced by the slider, by read and by
     * tickServer.
     */
    public static final int MAX_HEIGHT = 10;
    /**
     * read loads at most this many modules, which keeps every loaded index within the 32 bits of
     * the int mask built by requestReadings.
     */
    public static final int MAX_MODULES = 32;
    /**
     * Shape used for the block: the full 16x16 footprint, one pixel high.
     */
    public static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 1, 16);
    /**
     * Holds the client-side bases registered in onLoad. The WeakHashMap backing lets an entry
     * disappear once its tile is garbage collected.
     */
    public static final Set<DisplayBaseTile> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

    private int height = 1;
    /**
     * Orders settings across the row: the base with the largest revision wins when tickServer
     * reconciles.
     */
    private long revision;
    /**
     * Incremented by every changed() call and sent to clients under "Layout". applyReadings drops
     * readings tagged with any other value, so data addressed by module index cannot land on a
     * module that moved or was replaced.
     */
    private long layoutVersion = UUID.randomUUID().getLeastSignificantBits();
    /**
     * Starts true so the first server tick after creation or load aligns this base with its row.
     * tickServer clears the flag on every row member it visits, so the row is reconciled once, not
     * once per base.
     */
    private boolean reconcile = true;
    private DisplayAppearance appearance = DisplayAppearance.DEFAULT;
    private final List<InstalledModule> modules = new ArrayList<>();
    /**
     * Client game time before which requestReadings returns 0. read resets it to 0, so a fresh
     * layout may ask at once.
     */
    private long nextDataRequest;

    public DisplayBaseTile(BlockPos pos, BlockState state) {
        super(Registration.DISPLAY_BASE_TILE.get(), pos, state);
    }

    public static BaseBlock createBlock(BlockBehaviour.Properties props) {
        return new BaseBlock(new BlockBuilder()
                .properties(props.mapColor(MapColor.METAL).strength(2).requiresCorrectToolForDrops().sound(SoundType.METAL))
                .properties(props.mapColor(MapColor.METAL).strength(2).noOcclusion())
                .tileEntitySupplier(DisplayBaseTile::new)) {

            @Override
            public RotationType getRotationType() { return RotationType.HORIZROTATION; }

            public VoxelShape getShape(BlockState blockState, BlockGetter level, BlockPos pos, CollisionContext context) {
                return SHAPE;
            }
        };
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only client instances are tracked in LOADED.
        if (level.isClientSide()) LOADED.add(this);
    }

    public int getHeight() { return height; }

    public DisplayBackground background() { return appearance.type(); }
    public DisplayAppearance appearance() { return appearance; }

    public List<InstalledModule> modules() { return Collections.unmodifiableList(modules); }

    @Override
    public void onBlockPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!level.isClientSide()) {
            // A newly placed base joins its row. Height is the row maximum, appearance is copied
            // from the neighbour at offset -1, else +1, else kept, and revision is the row
            // maximum. For example, neighbours of height 2 and 4 leave every base at 4.
            List<DisplayBaseTile> row = DisplayGeometry.row(this);
            int sharedHeight = row.stream().mapToInt(DisplayBaseTile::getHeight).max().orElse(1);
            DisplayBaseTile template = DisplayGeometry.neighbor(this, -1);
            if (template == null) template = DisplayGeometry.neighbor(this, 1);
            DisplayAppearance sharedAppearance = template == null ? appearance : template.appearance;
            long sharedRevision = row.stream().mapToLong(tile -> tile.revision).max().orElse(0);
            for (DisplayBaseTile tile : row) {
                tile.height = sharedHeight;
                tile.appearance = sharedAppearance;
                tile.revision = sharedRevision;
                tile.changed();
            }
        }
    }

    public void changed() {
        // The version is bumped before the block update is sent, so the data synced to clients
        // already carries the new layout version.
        layoutVersion++;
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    private void configure(Player player, int newHeight, DisplayAppearance newAppearance) {
        List<DisplayBaseTile> row = DisplayGeometry.row(this);
        for (DisplayBaseTile tile : row) {
            // Shrinking is refused, with no change to any base, while any module in the row would
            // extend past the new usable height of newHeight * PIXELS - SNAP pixels.
            if (tile.modules.stream().anyMatch(installed -> installed.y() + installed.size().height() > newHeight * DisplayGeometry.PIXELS - DisplayGeometry.SNAP)) {
                Messages.player(player, Component.literal("Remove modules below the new display height first."), true);
                return;
            }
        }
        // The new revision is strictly greater than every revision in the row and at least the
        // current game time, so a later reconcile keeps these settings and not an older base's.
        long sharedRevision = Math.max(level.getGameTime(), row.stream().mapToLong(tile -> tile.revision).max().orElse(0) + 1);
        for (DisplayBaseTile tile : row) {
            tile.revision = sharedRevision;
            tile.height = newHeight;
            tile.appearance = newAppearance;
            tile.changed();
        }
    }

    /**
     * Returns false and leaves the held stack untouched when the item is not a display module or
     * the snapped spot is not free. Otherwise one item is consumed unless the player has
     * instabuild.
     */
    public boolean install(Player player, InteractionHand hand, DisplayGeometry.Hit hit) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof DisplayModuleItem item)) return false;
        if (!DisplayGeometry.canPlace(this, item.type().size(stack), hit.snapX(), hit.snapY())) return false;
        InstalledModule module = new InstalledModule(stack, hit.snapX(), hit.snapY());
        module.refresh(level);
        modules.add(module);
        if (!player.getAbilities().instabuild) stack.shrink(1);
        changed();
        return true;
    }

    public void removeModule(Player player, InstalledModule module) {
        // Modules not held by this base are ignored. The returned stack goes into the inventory,
        // or is dropped at the player when the inventory is full.
        if (!modules.remove(module)) return;
        ItemStack stack = module.stack().copy();
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false, Prediction.SERVER_ONLY);
        }
        changed();
    }

    public InstalledModule findModule(UUID id) {
        // Returns null when no module has this id.
        return modules.stream().filter(module -> module.id().equals(id)).findFirst().orElse(null);
    }

    public boolean moveModule(Player player, InstalledModule module, DisplayBaseTile target, int x, int y) {
        // Any failed check returns false with no change. The checks cover module ownership, both
        // bases still loaded and in the world, the player's level and permissions at both
        // positions, both bases on one screen, and room at (x, y) with the moving module itself
        // ignored.
        if (!modules.contains(module) || isRemoved() || target == null || target.isRemoved()
                || player.isSpectator() || player.level() != level || !level.hasChunkAt(worldPosition)
                || level.getBlockEntity(worldPosition) != this || !level.hasChunkAt(target.getBlockPos())
                || level.getBlockEntity(target.getBlockPos()) != target
                || !level.mayInteract(player, worldPosition) || !level.mayInteract(player, target.getBlockPos())
                || !DisplayGeometry.sameScreen(this, target)
                || !DisplayGeometry.canPlace(target, module.size(), x, y, module)) {
            return false;
        }
        // Dropping the module where it already is counts as success without sending an update.
        if (target == this && module.x() == x && module.y() == y) return true;

        InstalledModule replacement = module.moved(x, y);
        // Within one base the module keeps its list index, which is the index used by broadcasts
        // and readings. Across bases it is appended to the target, and both bases sync.
        if (target == this) {
            modules.set(modules.indexOf(module), replacement);
        } else {
            modules.remove(module);
            target.modules.add(replacement);
            target.changed();
        }
        changed();
        return true;
    }

    public boolean configureModule(Player player, UUID id, Consumer<CompoundTag> edit) {
        InstalledModule module = findModule(id);
        // Edits are refused for unknown ids, spectators, players in another level, players who may
        // not interact here, and players more than 24 blocks from the base centre (compared
        // squared, against 576).
        if (module == null || isRemoved() || player.isSpectator() || player.level() != level
                || player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5) > 24 * 24
                || !level.mayInteract(player, worldPosition)) {
            return false;
        }
        // The edit is applied to a copy, so the installed stack is unchanged if the edited module
        // no longer fits.
        ItemStack configured = module.stack().copy();
        DisplayModuleItem.editConfig(configured, edit);
        InstalledModule replacement = module.reconfigured(configured);
        // canPlace ignores the old module, so the new size only has to avoid the other modules. If
        // it does not fit, the module is removed and the edited stack goes back to the player.
        boolean fits = DisplayGeometry.canPlace(this, replacement.size(), replacement.x(), replacement.y(), module);
        if (fits) {
            // Data is refreshed only when the module type reports that this change of
            // configuration needs it.
            if (replacement.type().refreshOnConfiguration(module.stack(), configured)) {
                replacement.refresh(level);
            }
            modules.set(modules.indexOf(module), replacement);
        } else {
            modules.remove(module);
            if (!player.getInventory().add(configured)) {
                player.drop(configured, false, Prediction.SERVER_ONLY);
            }
            Messages.player(player, Component.literal("The module no longer fits and has been returned to you."), true);
        }
        // changed() runs in both branches because the module list changed either way.
        changed();
        return fits;
    }

    public void tickServer() {
        if (reconcile) {
            reconcile = false;
            // The highest-revision base supplies height and appearance. Height is also raised to
            // cover every module: a module with y = 100 and height 30 needs (130 + 67) / 64 = 3
            // units. The result is capped at MAX_HEIGHT, and only bases that differ are re-synced.
            List<DisplayBaseTile> row = DisplayGeometry.row(this);
            DisplayBaseTile newest = row.stream().max(Comparator.comparingLong(tile -> tile.revision)).orElse(this);
            int minimumHeight = row.stream().flatMap(tile -> tile.modules.stream())
                    .mapToInt(module -> (module.y() + module.size().height() + 67) / 64).max().orElse(1);
            int reconciledHeight = Math.min(MAX_HEIGHT, Math.max(newest.height, minimumHeight));
            for (DisplayBaseTile tile : row) {
                tile.reconcile = false;
                if (tile.height != reconciledHeight || !tile.appearance.equals(newest.appearance)
                        || tile.revision != newest.revision) {
                    tile.height = reconciledHeight;
                    tile.appearance = newest.appearance;
                    tile.revision = newest.revision;
                    tile.changed();
                }
            }
        }
        // Adding the packed position spreads different bases over the 20-tick cycle. The rest runs
        // only for bases with modules and a player within 64 blocks.
        if (modules.isEmpty() || (level.getGameTime() + worldPosition.asLong()) % 20 != 0) return;
        Player nearest = level.getNearestPlayer(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5, 64, false);
        if (nearest == null) return;
        double distanceSqr = nearest.distanceToSqr(Vec3.atCenterOf(worldPosition));
        for (int index = 0; index < modules.size(); index++) {
            InstalledModule module = modules.get(index);
            int observationDistance = module.type().observationDistance();
            // The nearest player's squared distance to the base centre is compared with each
            // module type's own observation distance. Only modules in range of that player are
            // refreshed and broadcast.
            if (distanceSqr > observationDistance * observationDistance) continue;
            module.refresh(level);
            DisplayDataSender.broadcast(this, index);
        }
    }

    @Override
    public void onReplaced(Level level, BlockPos pos, BlockState oldState, BlockState newState) {
        if (level.isClientSide()) return;
        // Modules drop only when the block becomes another block or turns to a new facing. Other
        // state changes keep them.
        if (!oldState.is(newState.getBlock()) || oldState.getValue(BlockStateProperties.HORIZONTAL_FACING)
                != newState.getValue(BlockStateProperties.HORIZONTAL_FACING)) {
            for (InstalledModule module : modules) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5,
                        module.stack().copy());
            }
            modules.clear();

            // Drop modules of bases further along the row that reach over this base
            for (int offset = -1; offset >= -8; offset--) {
                DisplayBaseTile neighbor = DisplayGeometry.neighbor(this, offset);
                if (neighbor == null) break;
                // The base at offset -n starts n * PIXELS before this one in its own x
                // coordinates, so any of its modules whose x + width exceeds that value reaches
                // over this base. At offset -2, every module ending past 2 * PIXELS is dropped.
                // The scan stops at the first gap in the row and looks at most 8 bases back.
                int removedRealX = -offset * DisplayGeometry.PIXELS;
                List<InstalledModule> displaced = neighbor.modules.stream()
                        .filter(module -> module.x() + module.size().width() > removedRealX).toList();
                for (InstalledModule module : displaced) {
                    Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5,
                            module.stack().copy());
                }
                if (neighbor.modules.removeAll(displaced)) neighbor.changed();
            }
        }
    }

    @Override
    public InteractionResult onBlockActivated(BlockState state, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any activation opens the hologram GUI and reports success.
        Ariente.guiHandler.openHoloGui(level, worldPosition, player);
        return InteractionResult.SUCCESS;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IGuiComponent<?> createGui(String tag, IGuiComponentRegistry registry) {
        // Tags for installed modules are built by ModuleSettings, and "surface-color" builds the
        // colour picker page. Any other tag builds the main settings page.
        if (ModuleSettings.isInstalledTag(tag)) return ModuleSettings.createInstalled(this, tag, registry);
        IPanel panel = HoloGuiTools.createPanelWithHelp(registry, Identifier.fromNamespaceAndPath("ariente", "construction/displays"));
        if ("surface-color".equals(tag)) {
            panel.add(registry.text(0.3, 0, 8, 1).text("SURFACE COLOR").scale(.65f).color(0x76EAFF));
            panel.add(registry.button(6.4, .1, 1.6, .65).name("color_close").text("Back").scale(.4f)
                    .hitEvent((component, player, gui, x, y) -> gui.switchTag("default")));
            panel.add(registry.<IColorPicker>colorPicker(.4, 1, 6.8, 5.4).name("color_picker")
                    .color(() -> appearance.color())
                    .selected((player, gui, selected) -> {
                        // A picked colour goes to the whole row through configure, and the GUI
                        // then returns to the main page.
                        configure(player, height, appearance.withColor(selected));
                        gui.switchTag("default");
                    }));
            panel.add(registry.text(.3, 7.4, 8, .5).text("Choose a hue, then select a shade.").scale(.38f));
            return panel;
        }

        panel.add(registry.text(.3, 0, 8, 1).text("HOLOGRAPHIC DISPLAY").scale(.65f).color(0x76EAFF));

        // Every control here goes through configure, so a change reaches all bases in the row and
        // is refused if modules would no longer fit.
        panel.add(registry.<IIntegerSlider>integerSlider(.3, 1.5, 7.2, 1).name("display_height")
                .label("Height").range(1, MAX_HEIGHT).getter((player, gui) -> height)
                .changed((player, gui, value) -> configure(player, value, appearance)));

        // Each click advances to the next background kind. The option texts are added in enum
        // order, so the getter's ordinal selects the matching text.
        ITextChoice choice = registry.textChoice(.3, 3, 7.2, .85).name("background").scale(.5f)
                .getter(player -> background().ordinal())
                .hitEvent((component, player, gui, x, y) -> configure(player, height,
                        appearance.withType(background().next())));
        for (DisplayBackground option : DisplayBackground.values()) {
            choice.addText("Surface: " + option.title());
        }
        panel.add(choice);

        panel.add(registry.<IButton>button(.3, 4.15, 3.4, .85).name("surface_color").text("Color...").scale(.5f)
                .swatch(() -> appearance.color())
                .hitEvent((component, player, gui, x, y) -> gui.switchTag("surface-color")));
        panel.add(registry.<ITextChoice>textChoice(4.1, 4.15, 3.4, .85).name("surface_border").scale(.45f)
                .addText("Border: Off").addText("Border: On")
                .getter(player -> appearance.border() ? 1 : 0)
                .hitEvent((component, player, gui, x, y) -> configure(player, height,
                        appearance.withBorder(!appearance.border()))));
        // Transparency only affects the TRANSPARENT kind, so its slider is shown only then.
        panel.add(registry.panel(.3, 5.35, 7.2, 1).visible(() -> background() == DisplayBackground.TRANSPARENT)
                .add(registry.<IIntegerSlider>integerSlider(.3, 5.35, 7.2, 1).name("surface_transparency")
                        .label("Transparency").suffix("%").range(0, 100)
                        .getter((player, gui) -> appearance.transparency())
                        .changed((player, gui, value) -> configure(player, height,
                                appearance.withTransparency(value)))));

        panel.add(registry.text(.3, 6.8, 8, .5).text("Adjacent bases share these settings.").scale(.35f));
        panel.add(registry.text(.3, 7.4, 8, .5).text("Sneak + right click recovers a module.").scale(.32f));
        return panel;
    }

    public void syncToClient() { }

    public long layoutVersion() { return layoutVersion; }

    public int requestReadings(Player player) {
        // Returns a bitmask with bit i set for each module i that has no snapshot yet (received
        // version below 0) and is within its observation distance of the player. A non-zero result
        // starts a 100-tick wait. An empty result does not, so the next call may ask again.
        if (level.getGameTime() < nextDataRequest) return 0;
        double distanceSqr = player.distanceToSqr(Vec3.atCenterOf(worldPosition));
        int mask = 0;
        for (int index = 0; index < modules.size(); index++) {
            InstalledModule module = modules.get(index);
            int observationDistance = module.type().observationDistance();
            if (module.receivedSnapshotVersion() < 0 && distanceSqr <= observationDistance * observationDistance) {
                mask |= 1 << index;
            }
        }
        if (mask != 0) nextDataRequest = level.getGameTime() + 100;
        return mask;
    }

    public void applyReadings(long version, int index, int snapshotVersion, CompoundTag data) {
        // Readings for an older layout, or for an index outside the list, are ignored.
        if (version == layoutVersion && index >= 0 && index < modules.size()) {
            modules.get(index).receiveSnapshot(snapshotVersion, data);
        }
    }

    private void write(CompoundTag tag, boolean client, HolderLookup.Provider registries) {
        // Only client sync carries Layout, so a save to disk never stores it and a base loaded
        // from disk keeps its random starting value.
        if (client) tag.putLong("Layout", layoutVersion);
        tag.putInt("Height", height);
        tag.putLong("Revision", revision);
        appearance.write(tag);
        ListTag list = new ListTag();
        modules.forEach(module -> list.add(module.save(client, registries)));
        tag.put("Modules", list);
    }

    private void read(CompoundTag tag, HolderLookup.Provider registries) {
        // A missing Layout leaves the current version. Height is clamped to 1..MAX_HEIGHT and
        // defaults to 1 when absent.
        if (tag.contains("Layout")) layoutVersion = tag.getLongOr("Layout", 0);
        revision = tag.getLongOr("Revision", 0);
        height = tag.contains("Height") ? Mth.clamp(tag.getIntOr("Height", 0), 1, MAX_HEIGHT) : 1;
        appearance = DisplayAppearance.read(tag);
        // The old list is copied before clearing so that, on the client, a reloaded module with
        // the same id keeps its received snapshot and does not request it again.
        List<InstalledModule> previous = List.copyOf(modules);
        modules.clear();
        nextDataRequest = 0;
        ListTag list = tag.getListOrEmpty("Modules");
        for (int index = 0; index < Math.min(MAX_MODULES, list.size()); index++) {
            InstalledModule module = InstalledModule.load(list.getCompoundOrEmpty(index), registries);
            // Entries that fail to load are skipped.
            if (module == null) continue;
            if (level != null && level.isClientSide()) {
                previous.stream().filter(old -> old.id().equals(module.id())).findFirst()
                        .ifPresent(module::retainSnapshot);
            }
            modules.add(module);
        }
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        write(tag, false, registries);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        read(tag, registries);
    }

    @Override
    public void saveClientDataToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, true, registries);
    }

    @Override
    public void loadClientDataFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries);
    }

    public AABB getRenderBoundingBox() {
        // The box extends 8 blocks horizontally on each side and MAX_HEIGHT blocks above and below
        // the base.
        return new AABB(worldPosition).inflate(8.0, MAX_HEIGHT, 8.0);
    }
}
