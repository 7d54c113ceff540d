/*
 * Draws the fluid and energy display modules onto a DisplayCanvas from each module's snapshot tag,
 * with settings on the module's item stack choosing which lines appear and how numbers are
 * formatted. init registers both renderers by module type, so it must run before any module of
 * those types is drawn. Each renderer draws the panel header first, and a "Status" entry in the
 * snapshot replaces the whole body. Values pass through the pct, fe and mb formatters into text
 * lines, and then chart draws either a fill bar or a history graph beneath them. Fluid names are
 * cached per module in a weak map and rebuilt when the snapshot version changes.
 */
package mcjty.ariente.display.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import mcjty.ariente.display.FluidDisplayModule;
import mcjty.ariente.display.InstalledModule;
import mcjty.ariente.display.ResourceDisplayModule;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

public class ResourceDisplayRenderers {

    private static final int WHITE = 0xe8faff, CYAN = 0x83eaff;
    /**
     * Entries are dropped once their InstalledModule key is no longer strongly reachable, so the
     * cache does not keep removed modules alive.
     */
    private static final Map<InstalledModule, FluidNames> FLUID_NAMES = new WeakHashMap<>();
    private record FluidNames(int version, List<String> names) {}

    public static void init() {
        DisplayModuleRenderers.register(Registration.DISPLAY_FLUIDS.get().type(), ResourceDisplayRenderers::fluids);
        DisplayModuleRenderers.register(Registration.DISPLAY_FE.get().type(), ResourceDisplayRenderers::energy);
    }

    /**
     * Returns true once the status text is drawn, and callers then return early and skip all value
     * lines and charts.
     */
    private static boolean status(DisplayCanvas c, CompoundTag d, int w) {
        if (!d.contains("Status")) return false;
        c.text(d.getStringOr("Status", ""), 6, 20, 0xffbc7a, .6f, w - 12);
        return true;
    }
    private static int color(ItemStack s) { return ResourceDisplayModule.number(s, "Color", 0xb8f4ff, 0, 0xffffff); }
    /**
     * A capacity of zero or less gives "n/a" instead of dividing by zero. For example, 250 of 1000
     * gives "25.0%". Locale.ROOT keeps the decimal point a dot.
     */
    private static String pct(long v, long c) { return c <= 0 ? "n/a" : String.format(Locale.ROOT, "%.1f%%", 100.0 * v / c); }
    private static String fe(long v, ItemStack s) { return (ResourceDisplayModule.flag(s, "Compact", true) ? DisplayModuleRenderers.amount(v) : Long.toString(v)) + " FE"; }
    /**
     * With the Buckets flag, millibuckets are divided by 1000, so 1500 shows as "1.500 B".
     * Otherwise it shows "1500 mB".
     */
    private static String mb(long v, ItemStack s) {
        return ResourceDisplayModule.flag(s, "Buckets", false) ? String.format(Locale.ROOT, "%.3f B", v / 1000.0) : v + " mB";
    }

    private static void energy(DisplayCanvas c, InstalledModule m) {
        CompoundTag d = m.snapshot();
        ItemStack s = m.stack();
        int w = m.size().width();
        DisplayModuleRenderers.panel(c, m, "FE / " + d.getStringOr("Name", ""));
        if (status(c, d, w)) return;
        // Starts below the header and moves down 10 for each optional line shown, so the chart
        // sits just under the last line.
        int y = 20;
        c.text("Stored " + fe(d.getLongOr("Amount", 0), s), 6, y, WHITE, .65f, w - 12);
        y += 10;
        if (ResourceDisplayModule.flag(s, "Capacity", true)) {
            c.text("Capacity " + fe(d.getLongOr("Capacity", 0), s), 6, y, WHITE, .65f, w - 12);
            y += 10;
        }
        if (ResourceDisplayModule.flag(s, "Percent", true)) {
            c.text("Filled " + pct(d.getLongOr("Amount", 0), d.getLongOr("Capacity", 0)), 6, y, CYAN, .65f, w - 12);
            y += 10;
        }
        if (ResourceDisplayModule.flag(s, "Rate", false)) {
            // The %+ format always prints a sign, so 2.5 shows as "+2.5 FE/t". A missing Rate
            // entry shows "n/a".
            c.text("Net " + (d.contains("Rate") ? String.format(Locale.ROOT, "%+.1f FE/t", d.getDoubleOr("Rate", 0)) : "n/a"),
                    6, y, WHITE, .65f, w - 12);
            y += 10;
        }
        chart(c, d, s, 6, y + 2, w - 12);
    }

    private static void fluids(DisplayCanvas c, InstalledModule m) {
        CompoundTag d = m.snapshot();
        ItemStack s = m.stack();
        int w = m.size().width();
        DisplayModuleRenderers.panel(c, m, "FLUID / " + d.getStringOr("Name", ""));
        if (status(c, d, w)) return;
        ListTag tanks = d.getListOrEmpty("Tanks");
        // Fluid names are decoded once per snapshot version and cached
        FluidNames names = FLUID_NAMES.get(m);
        // Names are rebuilt when nothing is cached or the snapshot version has moved on. Decoding
        // uses the client level's registry access, so a level must be loaded while rendering.
        if (names == null || names.version() != m.snapshotVersion()) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < tanks.size(); i++) {
                FluidStack fluid = ItemData.decodeFluid(Minecraft.getInstance().level.registryAccess(), tanks.getCompoundOrEmpty(i).getCompoundOrEmpty("Fluid"));
                list.add(fluid.isEmpty() ? "Empty" : fluid.getHoverName().getString());
            }
            names = new FluidNames(m.snapshotVersion(), list);
            FLUID_NAMES.put(m, names);
        }
        // The number of rows drawn is the smaller of the tank count and the row limit set on the
        // stack.
        for (int i = 0; i < Math.min(tanks.size(), FluidDisplayModule.rows(s)); i++) {
            CompoundTag t = tanks.getCompoundOrEmpty(i);
            // Each tank gets a block rowHeight tall: the name at y, the amount at y+10 and the
            // chart at y+21.
            int y = 20 + i * FluidDisplayModule.rowHeight(s);
            c.text("Tank " + t.getIntOr("Tank", 0) + "/" + d.getIntOr("TankCount", 0) + ": " +
                    names.names().get(i), 6, y, CYAN, .6f, w - 12);
            String amount = mb(t.getLongOr("Amount", 0), s);
            if (ResourceDisplayModule.flag(s, "Capacity", true))
                amount += " / " + mb(t.getLongOr("Capacity", 0), s);
            amount += " (" + pct(t.getLongOr("Amount", 0), t.getLongOr("Capacity", 0)) + ")";
            c.text(amount, 6, y + 10, WHITE, .55f, w - 12);
            chart(c, t, s, 6, y + 21, w - 12);
        }
    }

    private static void chart(DisplayCanvas c, CompoundTag d, ItemStack s, int x, int y, int w) {
        // Mode 1 draws a fill bar, mode 2 draws a history graph, and any other mode draws no
        // chart. OR-ing with 0xff000000 makes the configured color fully opaque.
        int mode = ResourceDisplayModule.mode(s), color = 0xff000000 | color(s);
        if (mode == 1) {
            long cap = d.getLongOr("Capacity", 0);
            // The fill is capped at the full width. For example, 750 of 1000 fills 0.75 of w.
            float fraction = cap <= 0 ? 0 : (float) Math.min(1, (double) d.getLongOr("Amount", 0) / cap);
            c.fill(x, y, w, 5, 0xff183748);
            c.fill(x, y, w * fraction, 5, color);
        } else if (mode == 2) {
            long[] h = d.getLongArray("History").orElseGet(() -> new long[0]);
            // The scale is at least 1 and at least the capacity, and it is raised to the largest
            // history value. This keeps every bar within the 30-pixel graph height.
            long max = Math.max(1, d.getLongOr("Capacity", 0));
            for (long v : h) max = Math.max(max, v);
            c.poses().pushPose();
            // The grid is pushed slightly back in depth so the bars draw over it.
            c.poses().translate(0.0, 0.0, -.01);
            // Draws four grid lines, at y, y+10, y+20 and y+30.
            for (int l = 0; l <= 3; l++) c.fill(x, y + l * 10, w, .4f, 0x304daac2);
            c.poses().popPose();
            for (int i = 0; i < h.length; i++) {
                float v = 30f * h[i] / max;
                // The graph has 32 slots, and the readings are right-aligned so the newest fills
                // the last slot. For example, 20 readings start at slot 12. Each bar is at least
                // 0.5 tall.
                c.fill(x + (32 - h.length + i) * w / 32f, y + 30 - v, w / 32f - .7f, Math.max(.5f, v), color);
            }
            c.text("32 readings", x + w - 52, y + 32, CYAN, .45f, 52);
        }
    }
}
