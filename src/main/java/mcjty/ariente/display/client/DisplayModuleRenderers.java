/*
 * Maps each display module type to a drawing function and draws module contents onto a
 * DisplayCanvas in module-local pixels. init registers the built-in renderers and lets
 * ResourceDisplayRenderers add its own; render looks up module.type() and draws nothing for an
 * unregistered type. The power and storage views read the module's snapshot tag and start from a
 * shared panel frame. Parsed text lines and decoded item icons are cached per InstalledModule in
 * weak maps; icons are also rebuilt when the snapshot version changes.
 */
package mcjty.ariente.display.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import mcjty.ariente.display.AlienTextDisplayModule;
import mcjty.ariente.display.DisplayModuleItem;
import mcjty.ariente.display.DisplayModuleType;
import mcjty.ariente.display.InstalledModule;
import mcjty.ariente.display.PowerDisplayModule;
import mcjty.ariente.display.StorageDisplayModule;
import mcjty.ariente.display.TextDisplayModule;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class DisplayModuleRenderers {
    private static final Map<DisplayModuleType, ModuleRenderer> RENDERERS = new HashMap<>();
    /**
     * Lines for a key are computed once and reused until the key is collected; nothing here
     * refreshes them, and the text and alien text renderers share this map.
     */
    private static final Map<InstalledModule, List<String>> TEXT_LINES = new WeakHashMap<>();
    /**
     * Holds the snapshot version the icons were decoded from, so a new snapshot forces decoding
     * again.
     */
    private static final Map<InstalledModule, ItemIcons> ITEM_ICONS = new WeakHashMap<>();
    private static final int CYAN = 0x83eaff;
    private static final int WHITE = 0xe8faff;

    @FunctionalInterface
    public interface ModuleRenderer {
        void render(DisplayCanvas canvas, InstalledModule module);
    }

    /**
     * A later registration for the same type replaces the earlier one.
     */
    public static void register(DisplayModuleType type, ModuleRenderer renderer) {
        RENDERERS.put(type, renderer);
    }

    /**
     * Must run before modules are drawn; until then render finds no renderer and draws nothing.
     */
    public static void init() {
        register(Registration.DISPLAY_POWER.get().type(), DisplayModuleRenderers::power);
        register(Registration.DISPLAY_STORAGE.get().type(), DisplayModuleRenderers::storage);
        register(Registration.DISPLAY_TEXT.get().type(), DisplayModuleRenderers::text);
        register(Registration.DISPLAY_ALIEN_TEXT.get().type(), DisplayModuleRenderers::alienText);
        register(Registration.DISPLAY_CAMERA.get().type(), CameraDisplayRenderer::render);
        ResourceDisplayRenderers.init();
    }

    public static void render(DisplayCanvas canvas, InstalledModule module) {
        ModuleRenderer renderer = RENDERERS.get(module.type());
        if (renderer != null) {
            renderer.render(canvas, module);
        }
    }

    /**
     * The dark fill is pushed slightly back so the border, accent bar and title draw in front; the
     * separator at y 14 leaves content to start near y 20.
     */
    static void panel(DisplayCanvas c, InstalledModule module, String title) {
        int w = module.size().width();
        int h = module.size().height();
        c.poses().pushPose();
        c.poses().translate(0.0D, 0.0D, -0.04D);
        c.fill(1, 1, w - 2, h - 2, 0xdd081925);
        c.poses().popPose();
        c.border(1, 1, w - 2, h - 2, 0x8057c9e9);
        c.fill(1, 1, 2, 8, 0xff77efff);
        c.text(title, 7, 5, CYAN, 0.6F, w - 12);
        c.fill(6, 14, w - 12, 0.5F, 0x4057c9e9);
    }

    /**
     * Examples: 9999 gives "9999", 12345 gives "12.3k", 999999 gives "1000.0k", 2500000 gives
     * "2.5M". Locale.ROOT keeps the decimal point a dot, and negative values print plainly.
     */
    public static String amount(long value) {
        if (value >= 1_000_000_000L) {
            return String.format(Locale.ROOT, "%.1fG", value / 1_000_000_000.0D);
        }
        if (value >= 1_000_000L) {
            return String.format(Locale.ROOT, "%.1fM", value / 1_000_000.0D);
        }
        if (value >= 10_000L) {
            return String.format(Locale.ROOT, "%.1fk", value / 1_000.0D);
        }
        return Long.toString(value);
    }

    private static void power(DisplayCanvas c, InstalledModule module) {
        CompoundTag data = module.snapshot();
        ItemStack stack = module.stack();
        int width = module.size().width();
        panel(c, module, "POWER / " + data.getStringOr("Name", ""));
        // A status message replaces all readings and the graph.
        if (data.contains("Status")) {
            c.text(data.getStringOr("Status", ""), 6, 20, 0xffbc7a, 0.6F, width - 12);
            return;
        }
        int y = 20;
        // Keys and labels pair by index; index < 2 makes Available and Usage shown by default and
        // Output and Fuel hidden.
        String[] keys = {"Available", "Usage", "Output", "Fuel"};
        String[] labels = {"Flux ", "Use ", "Gen ", "Fuel "};
        for (int index = 0; index < keys.length; index++) {
            if (!PowerDisplayModule.flag(stack, keys[index], index < 2)) {
                continue;
            }
            // Fuel is divided by 20 with integer division, so 1210 becomes "60s"; other rows get
            // "/t" except Available, and a missing key shows "n/a".
            String value = data.contains(keys[index]) ? index == 3
                    ? amount(data.getIntOr("Fuel", 0) / 20) + "s" : amount(data.getLongOr(keys[index], 0L))
                    + (index == 0 ? "" : "/t") : "n/a";
            c.text(labels[index] + value, 6, y, WHITE, 0.65F, width - 12);
            y += 10;
        }
        // Fraction is available over usage, capped at 1: 500 over 2000 fills a quarter, and zero
        // usage is full if anything is available, else empty.
        if (PowerDisplayModule.mode(stack) == 1) {
            c.fill(6, y + 2, width - 12, 5.0F, 0xff183748);
            long available = data.getLongOr("Available", 0L);
            long usage = data.getLongOr("Usage", 0L);
            float fraction = (float) (usage == 0L ? available > 0L ? 1.0D : 0.0D
                    : Math.min(1.0D, (double) available / Math.max(1L, usage)));
            c.fill(6, y + 2, (width - 12) * fraction, 5.0F, 0xff63e8cb);
        } else if (PowerDisplayModule.mode(stack) == 2) {
            long[] history = data.getLongArray("History").orElseGet(() -> new long[0]);
            long max = 1L;
            for (long value : history) {
                max = Math.max(max, value);
            }
            c.poses().pushPose();
            c.poses().translate(0.0D, 0.0D, -0.01D);
            for (int line = 0; line <= 3; line++) {
                c.fill(6, y + line * 10, width - 12, 0.4F, 0x304daac2);
            }
            c.poses().popPose();
            for (int index = 0; index < history.length; index++) {
                float h = 30.0F * history[index] / max;
                c.fill(6 + (32 - history.length + index) * (width - 12) / 32.0F, y + 30 - h,
                        (width - 12) / 32.0F - 0.7F, Math.max(0.5F, h), 0xd075eede);
            }
            c.text("32s", width - 22, y + 32, CYAN, 0.45F, 18);
        }
    }

    private static void storage(DisplayCanvas c, InstalledModule module) {
        CompoundTag data = module.snapshot();
        ItemStack stack = module.stack();
        boolean grid = StorageDisplayModule.grid(stack);
        int width = module.size().width();
        panel(c, module, grid ? "STORAGE " + data.getIntOr("Page", 0) + "/" + data.getIntOr("Pages", 0)
                : "MOST STORED");
        if (data.contains("Status")) {
            c.text(data.getStringOr("Status", ""), 6, 20, 0xffbc7a, 0.65F, width - 12);
            return;
        }
        ListTag items = data.getListOrEmpty("Items");
        if (items.isEmpty()) {
            c.text("Empty inventory", 6, 20, CYAN, 0.6F, width - 12);
        }
        // Never more columns than items shown: columns 4 with count 3 gives 3 per row.
        int cols = Math.min(StorageDisplayModule.columns(stack), StorageDisplayModule.count(stack));
        ItemIcons saved = ITEM_ICONS.get(module);
        // Decoding uses the client level's registry access, so a level must be loaded; it only
        // runs again when the snapshot version moves on.
        if (saved == null || saved.version() != module.snapshotVersion()) {
            List<ItemStack> result = new ArrayList<>();
            for (int index = 0; index < items.size(); index++) {
                result.add(ItemData.decode(Minecraft.getInstance().level.registryAccess(),
                        items.getCompoundOrEmpty(index).getCompoundOrEmpty("Item")));
            }
            saved = new ItemIcons(module.snapshotVersion(), result);
            ITEM_ICONS.put(module, saved);
        }
        List<ItemStack> icons = saved.icons();
        for (int index = 0; index < items.size(); index++) {
            CompoundTag entry = items.getCompoundOrEmpty(index);
            ItemStack item = icons.get(index);
            // Grid cells are 24 pixels, so with 3 columns index 4 lands at x 30, y 44; list rows
            // are 20 pixels with name and count right of the icon.
            int x = grid ? 6 + (index % cols) * 24 : 6;
            int y = grid ? 20 + (index / cols) * 24 : 19 + index * 20;
            c.item(item, x, y);
            String count = amount(entry.getLongOr("Count", 0L));
            if (grid) {
                c.text(count, x, y + 17, WHITE, 0.5F, 22);
            } else {
                c.text(item.getHoverName().getString(), 28, y + 1, WHITE, 0.6F, width - 34);
                c.text(count, 28, y + 10, CYAN, 0.6F, width - 34);
            }
        }
    }

    /**
     * The integer scale multiplies the 10-pixel line spacing as well as the text size.
     */
    private static void text(DisplayCanvas c, InstalledModule module) {
        CompoundTag config = DisplayModuleItem.config(module.stack());
        int color = config.contains("Color") ? config.getIntOr("Color", 0) : 0xb8f4ff;
        int scale = TextDisplayModule.scale(module.stack());
        List<String> lines = TEXT_LINES.computeIfAbsent(module, key ->
                TextDisplayModule.lines(key.stack()));
        for (int line = 0; line < lines.size(); line++) {
            c.text(lines.get(line), 6, 6 + line * 10 * scale, color, scale, module.size().width() - 12);
        }
    }

    /**
     * Each non-space character becomes a glyph of 8*scale on a 10*scale grid; spaces only leave a
     * gap.
     */
    private static void alienText(DisplayCanvas c, InstalledModule module) {
        CompoundTag config = DisplayModuleItem.config(module.stack());
        int color = config.contains("Color") ? config.getIntOr("Color", 0) : 0xb8f4ff;
        int scale = TextDisplayModule.scale(module.stack());
        List<String> lines = TEXT_LINES.computeIfAbsent(module, key ->
                AlienTextDisplayModule.lines(key.stack()));
        for (int line = 0; line < lines.size(); line++) {
            String symbols = lines.get(line);
            for (int column = 0; column < symbols.length(); column++) {
                char symbol = symbols.charAt(column);
                if (symbol != ' ') {
                    c.alienGlyph(AlienTextDisplayModule.glyphIndex(symbol), 6 + column * 10 * scale,
                            6 + line * 10 * scale, 8 * scale, color);
                }
            }
        }
    }

    private record ItemIcons(int version, List<ItemStack> icons) {
    }
}
