/*
 * Builds holo-GUI pages for editing a display module's settings, either for a module held in a
 * player's hand or for one installed in a display base tile. Each instance remembers its module by
 * id and finds the live stack again through stack() on every read and write. A page whose module
 * was swapped, moved or removed therefore shows fallback values and ignores edits. Widgets from
 * addToggle, addNumber and addColorButton read through number and flag and write through edit.
 * Edit sends installed modules to the tile and writes held modules straight into the item data.
 * register binds a main page and a color page for each hand, and createInstalled builds the same
 * panels for installed modules from string tags.
 */
package mcjty.ariente.display;

import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import mcjty.ariente.Ariente;
import mcjty.ariente.gui.HoloGuiTools;
import mcjty.ariente.items.ItemData;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.IButton;
import mcjty.hologui.api.components.IColorPicker;
import mcjty.hologui.api.components.IIntegerSlider;
import mcjty.hologui.api.components.IPanel;
import mcjty.hologui.api.components.ITextChoice;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Configuration view of a display module, either held in hand or installed in a display base. */
public class ModuleSettings {

    private final Player player;
    private final InteractionHand hand;
    /**
     * Identity used to find the module again on every access, whichever path the instance takes.
     */
    private final UUID id;
    private final DisplayModuleItem item;
    /**
     * Non-null only for installed modules, while player and hand are set only for held ones, and
     * each method branches on owner to pick its path.
     */
    private final DisplayBaseTile owner;

    private ModuleSettings(final Player player, final InteractionHand hand, final ItemStack stack) {
        this.player = player;
        this.hand = hand;
        this.owner = null;
        this.item = (DisplayModuleItem) stack.getItem();
        // ModuleId is read once to test that it is present and again to take it, and a stack
        // without one gets a UUID built from two zero longs.
        this.id = ItemData.get(stack).read("ModuleId", UUIDUtil.CODEC).isPresent() ? ItemData.get(stack).read("ModuleId", UUIDUtil.CODEC).orElse(null) : new UUID(0L, 0L);
    }

    private ModuleSettings(final DisplayBaseTile owner, final InstalledModule module) {
        this.owner = owner;
        this.id = module.id();
        this.item = (DisplayModuleItem) module.stack().getItem();
        this.player = null;
        this.hand = null;
    }

    /**
     * Installed path: looks the module up again by id and returns EMPTY if the tile was removed or
     * the module is gone. Held path: whatever is in the hand now counts only if it is the same
     * item and carries the same ModuleId, so switching to another module in that hand yields EMPTY
     * instead of the wrong stack.
     */
    public ItemStack stack() {
        if (owner != null) {
            final InstalledModule module = owner.findModule(id);
            return owner.isRemoved() || module == null ? ItemStack.EMPTY : module.stack();
        }
        final ItemStack stack = player.getItemInHand(hand);
        return stack.getItem() == item && ItemData.has(stack) && ItemData.get(stack).read("ModuleId", UUIDUtil.CODEC).isPresent() && id.equals(ItemData.get(stack).read("ModuleId", UUIDUtil.CODEC).orElse(null)) ? stack : ItemStack.EMPTY;
    }

    /**
     * Each call resolves stack() again, so number and flag each resolve it twice, once for
     * contains and once for the read.
     */
    public CompoundTag config() { return DisplayModuleItem.config(stack()); }

    public Level level() {
        return owner == null ? player.level() : owner.getLevel();
    }

    /**
     * Held modules have no snapshot, so they get an empty tag, as do installed modules that can no
     * longer be found.
     */
    public CompoundTag snapshot() {
        final InstalledModule module = owner == null ? null : owner.findModule(id);
        return module == null ? new CompoundTag() : module.snapshot();
    }

    /**
     * Returns fallback only when the key is absent, while a present key of another type reads as 0
     * or false through the Or-defaults.
     */
    public int number(final String key, final int fallback) { return config().contains(key) ? config().getIntOr(key, 0) : fallback; }
    public boolean flag(final String key, final boolean fallback) { return config().contains(key) ? config().getBooleanOr(key, false) : fallback; }

    /**
     * Does nothing once the target stack is gone. Installed modules go through the tile's
     * configureModule, and if that refuses while a GUI is given, the GUI entity is discarded so
     * the stale page closes. Held modules accept edits only from the player holding them, then the
     * inventory is marked changed and the open menu broadcasts so the client gets the new data.
     */
    void edit(final Player actor, final IHoloGuiEntity gui, final Consumer<CompoundTag> change) {
        if (stack().isEmpty()) return;
        if (owner != null) {
            if (!owner.configureModule(actor, id, change) && gui != null) gui.getEntity().discard();
        } else if (actor == player) {
            DisplayModuleItem.editConfig(stack(), change);
            player.getInventory().setChanged();
            player.containerMenu.broadcastChanges();
        }
    }

    public void setNumber(final Player actor, final IHoloGuiEntity gui, final String key, final int value) { edit(actor, gui, config -> config.putInt(key, value)); }
    public void text(final Player actor, final IHoloGuiEntity gui, final String key, final String value) { edit(actor, gui, config -> config.putString(key, value)); }
    /**
     * The new value is computed before the edit from the current flag, so toggling a missing key
     * whose fallback is true stores false.
     */
    public void toggle(final Player actor, final IHoloGuiEntity gui, final String key, final boolean fallback) { final boolean value = !flag(key, fallback); edit(actor, gui, config -> config.putBoolean(key, value)); }

    /**
     * Choice 0 is the Off text and choice 1 the On text, which matches the getter's 1-or-0 mapping
     * of the flag.
     */
    public void addToggle(final IGuiComponentRegistry r, final IPanel panel, final double y, final String key, final String title, final boolean fallback) {
        panel.add(r.textChoice(0.3, y, 7.2, 0.85).name("setting_" + key)
                .scale(0.48F).addText(title + ": Off").addText(title + ": On")
                .getter(player -> flag(key, fallback) ? 1 : 0)
                .hitEvent((component, player, gui, hx, hy) -> toggle(player, gui, key, fallback)));
    }

    /**
     * The slider is clamped to min..max, shows fallback while the key is unset and writes every
     * change through setNumber.
     */
    public void addNumber(final IGuiComponentRegistry r, final IPanel panel, final double y, final String key, final String title, final int fallback, final int min, final int max) {
        panel.add(r.integerSlider(0.3, y, 7.2, 0.95).name("setting_" + key).label(title)
                .range(min, max)
                .getter((player, gui) -> number(key, fallback))
                .changed((player, gui, value) -> setNumber(player, gui, key, value)));
    }

    /**
     * Held modules switch between the hand GUIs registered under guiId, and installed modules
     * switch the same entity to a tag that createInstalled resolves. Nothing happens when the
     * module is gone.
     */
    private void switchPage(final IHoloGuiEntity gui, final boolean color) {
        if (stack().isEmpty()) return;
        if (owner == null) gui.switchGui(guiId(hand, color)); else gui.switchTag(installedTag(id, color));
    }

    public void addColorButton(final IGuiComponentRegistry r, final IPanel panel, final double y) {
        // The swatch uses the same default color as the color picker, so both agree before any
        // Color is stored.
        panel.add(r.button(0.3, y, 4.0, 0.8).text("Color...").scale(0.6F)
                .swatch(() -> number("Color", 12121343))
                .hitEvent((component, player, gui, hx, hy) -> switchPage(gui, true)));
    }

    /**
     * For MAIN_HAND and color true this yields "ariente.display.color.main_hand".
     */
    public static String guiId(final InteractionHand hand, final boolean color) {
        return "ariente.display." + (color ? "color." : "module.") + hand.name().toLowerCase(Locale.ROOT);
    }

    /**
     * The prefix picks the page, and createInstalled parses everything after the first colon back
     * into the UUID.
     */
    public static String installedTag(final UUID id, final boolean color) {
        return (color ? "module-color:" : "module:") + id;
    }

    public static boolean isInstalledTag(final String tag) { return tag.startsWith("module:") || tag.startsWith("module-color:"); }

    /**
     * A malformed UUID throws IllegalArgumentException, which is swallowed and handled like a
     * module that is not found, giving a notice panel instead of settings.
     */
    public static IGuiComponent<?> createInstalled(final DisplayBaseTile owner, final String tag, final IGuiComponentRegistry registry) {
        InstalledModule module = null;
        try {
            module = owner.findModule(UUID.fromString(tag.substring(tag.indexOf(':') + 1)));
        } catch (final IllegalArgumentException ignored) {
        }
        if (module == null) {
            return registry.panel(0, 0, 8, 8).add(registry.text(0.3, 2, 8, 1)
                    .text("This module is no longer installed.")
                    .scale(0.45F));
        }
        return createPanel(registry, new ModuleSettings(owner, module), tag.startsWith("module-color:"));
    }

    /**
     * Registers two GUIs for every InteractionHand value, and each is built fresh from the
     * player's hand whenever it opens.
     */
    public static void register() {
        for (final InteractionHand hand : InteractionHand.values()) {
            Ariente.guiHandler.getGuiRegistry().registerGui(guiId(hand, false), player -> create(player, hand, false));
            Ariente.guiHandler.getGuiRegistry().registerGui(guiId(hand, true), player -> create(player, hand, true));
        }
    }

    /**
     * Only the item type is checked here, and matching the module id against later hand contents
     * is left to stack().
     */
    private static IGuiComponent<?> create(final Player player, final InteractionHand hand, final boolean color) {
        final IGuiComponentRegistry r = Ariente.guiHandler.getComponentRegistry();
        final ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof DisplayModuleItem)) {
            return r.panel(0, 0, 8, 8).add(r.text(0.3, 2, 8, 1)
                    .text("Hold the module to configure it.")
                    .scale(0.5F));
        }
        return createPanel(r, new ModuleSettings(player, hand, stack), color);
    }

    /**
     * The color page gets a Back button and a picker whose choice stores Color and then returns to
     * the main page. The main page lets the module type add its own controls through configure,
     * then adds a live footer showing the footprint or why editing is no longer possible.
     */
    private static IGuiComponent<?> createPanel(final IGuiComponentRegistry r, final ModuleSettings settings, final boolean color) {
        final IPanel panel = HoloGuiTools.createPanelWithHelp(r, Identifier.fromNamespaceAndPath("ariente", "construction/displays"));
        panel.add(r.text(0.3, 0, 8, 1).text(color ? "MODULE COLOR" : settings.item.type().title())
                .scale(0.65F).color(7793407));
        if (color) {
            panel.add(r.button(6.4, 0.1, 1.6, 0.65).name("color_close").text("Back").scale(0.4F)
                    .hitEvent((component, player, gui, hx, hy) -> settings.switchPage(gui, false)));
            panel.add(r.colorPicker(0.4, 1.0, 6.8, 5.4).name("color_picker")
                    .color(() -> settings.number("Color", 12121343))
                    .selected((player, gui, rgb) -> { settings.setNumber(player, gui, "Color", rgb); settings.switchPage(gui, false); }));
            panel.add(r.text(0.3, 7.4, 8, 0.5).text("Choose a hue, then select a shade.").scale(0.38F));
        } else {
            settings.item.type().configure(r, panel, settings);
            panel.add(r.text(0.3, 7.4, 8, 0.5).text(() -> {
                if (settings.stack().isEmpty()) return settings.owner == null ? "Hold the original module to edit." : "Module returned to your inventory.";
                final DisplayModuleType.Size size = settings.item.type().size(settings.stack());
                return "Footprint: " + size.width() + " x " + size.height() + " px | 64 px = 1 block";
            }).scale(0.32F));
        }
        return panel;
    }
}
