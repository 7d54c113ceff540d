/*
 * Reads the inventory a display module is linked to and reports its most plentiful item kinds,
 * either as a short list or as a paged grid. scan finds an item handler through capabilities or a
 * vanilla container. It merges matching stacks by item and data, sorts them by total count, and
 * caches the result per level and linked position/side for 20 ticks. sample cuts one page out of
 * that snapshot and encodes it. size and configure read the same Count, Columns, Grid and Page
 * settings.
 */
package mcjty.ariente.display;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mcjty.ariente.items.ItemData;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.components.IPanel;
import mcjty.lib.varia.CapabilityTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

public class StorageDisplayModule implements DisplayModuleType {

    /**
     * Keyed weakly by Level, so a level's cached snapshots are released with the level. Inner map
     * keys are the linked position and side.
     */
    private static final Map<Level, Map<Source, InventorySnapshot>> CACHE =
            new WeakHashMap<>();

    @Override
    public String title() {
        return "STORAGE MODULE";
    }

    /**
     * An absent key gives def, and the result is always clamped to min..max.
     */
    public static int setting(ItemStack stack, String key, int def, int min, int max) {
        CompoundTag nbt = DisplayModuleItem.config(stack);
        return Mth.clamp(nbt.contains(key) ? nbt.getIntOr(key, 0) : def, min, max);
    }

    public static int count(ItemStack stack) {
        // Caps the item count at 25 rows of the current column count, e.g. with Columns 1 at most
        // 25 items even if Count is 64.
        return Math.min(setting(stack, "Count", 2, 1, 64), columns(stack) * 25);
    }

    public static int columns(ItemStack stack) {
        return setting(stack, "Columns", 4, 1, 8);
    }

    public static boolean grid(ItemStack stack) {
        return DisplayModuleItem.config(stack).getBooleanOr("Grid", false);
    }

    @Override
    public Size size(ItemStack stack) {
        // Grid: 10 items in 4 columns gives width 4*24+12 = 108 and height 24 + 3*24 = 96. List:
        // at most 16 rows, so Count 20 gives 128 by 340.
        if (grid(stack)) {
            int cols = Math.min(columns(stack), count(stack));
            return new Size(cols * 24 + 12, 24 + ((count(stack) + cols - 1) / cols) * 24);
        }
        int count = Math.min(16, count(stack));
        return new Size(128, 20 + count * 20);
    }

    /**
     * Tries the item capability for the given side, then the sideless one, then wraps a vanilla
     * Container. Null means the block exposes no inventory.
     */
    public static ResourceHandler<ItemResource> inventory(BlockEntity te, Direction side) {
        ResourceHandler<ItemResource> handler = CapabilityTools.itemHandler(
                te.getLevel().getCapability(Capabilities.Item.BLOCK,
                        te.getBlockPos(), side));
        if (handler == null) {
            handler = CapabilityTools.itemHandler(te.getLevel().getCapability(
                    Capabilities.Item.BLOCK, te.getBlockPos(), null));
        }
        return handler != null ? handler : te instanceof Container container
                ? VanillaContainerWrapper.of(container)
                : null;
    }

    @Override
    public boolean canLink(Level level, BlockPos pos, Direction side) {
        BlockEntity te = level.getBlockEntity(pos);
        return te != null && inventory(te, side) != null;
    }

    /**
     * Several modules linked to the same inventory side share one scan within the 20-tick window
     * instead of each rescanning.
     */
    private static InventorySnapshot scan(ModuleLink link) {
        long now = link.level().getGameTime();
        Map<Source, InventorySnapshot> levelCache =
                CACHE.computeIfAbsent(link.level(), level -> new HashMap<>());
        // Snapshots are reused for up to 20 ticks
        levelCache.entrySet().removeIf(entry -> now - entry.getValue().tick() >= 20);
        Source key = new Source(link.pos(), link.side());
        InventorySnapshot cached = levelCache.get(key);
        if (cached != null) {
            return cached;
        }
        ResourceHandler<ItemResource> inventory = inventory(link.tile(), link.side());
        if (inventory == null) {
            // The unavailable result is not stored, so the next sample retries immediately.
            return new InventorySnapshot(now, List.of(), "Inventory unavailable");
        }
        Map<StackKey, ItemCount> counted = new HashMap<>();
        for (int slot = 0; slot < inventory.size(); slot++) {
            ItemStack stack = ItemUtil.getStack(inventory, slot);
            if (stack.isEmpty()) {
                continue;
            }
            // Stacks merge when both item and data match. The merged entry keeps a single-count
            // copy of the first stack and adds up the counts as a long.
            StackKey stackKey = new StackKey(stack.getItem(), ItemData.get(stack));
            ItemCount previous = counted.get(stackKey);
            counted.put(stackKey, previous == null
                    ? new ItemCount(stack.copyWithCount(1), stack.getCount())
                    : new ItemCount(previous.stack(), previous.count() + stack.getCount()));
        }
        List<ItemCount> items = new ArrayList<>(counted.values());
        // Sorted by total count, largest first; ties are broken by description id and then by the
        // data's text, so equal counts keep a stable order between scans.
        items.sort(Comparator.comparingLong(ItemCount::count).reversed()
                .thenComparing(item -> item.stack().getItem().getDescriptionId())
                .thenComparing(item -> String.valueOf(ItemData.get(item.stack()))));
        cached = new InventorySnapshot(now, items, "");
        levelCache.put(key, cached);
        return cached;
    }

    @Override
    public CompoundTag sample(Level level, ItemStack stack, CompoundTag previous) {
        CompoundTag result = new CompoundTag();
        ModuleLink link = ModuleLink.resolve(level, stack);
        if (link.tile() == null) {
            result.putString("Status", link.status());
            return result;
        }
        InventorySnapshot snapshot = scan(link);
        // A non-empty status marks a failed scan; an empty status means items are valid.
        if (!snapshot.status().isEmpty()) {
            result.putString("Status", snapshot.status());
            return result;
        }
        // Lists always show page 0 with up to 16 entries. In the grid, Page is 1-based and clamped
        // to the last page: 25 kinds at 10 per page give 3 pages, so Page 5 shows indices 20 to
        // 24.
        int perPage = grid(stack) ? count(stack) : Math.min(16, count(stack));
        int pages = Math.max(1, (snapshot.items().size() + perPage - 1) / perPage);
        int page = grid(stack)
                ? Math.min(pages - 1, setting(stack, "Page", 1, 1, 9999) - 1)
                : 0;
        ListTag items = new ListTag();
        for (int index = page * perPage;
                index < Math.min(snapshot.items().size(), (page + 1) * perPage);
                index++) {
            ItemCount item = snapshot.items().get(index);
            CompoundTag entry = new CompoundTag();
            entry.put("Item", ItemData.encode(level.registryAccess(), item.stack()));
            entry.putLong("Count", item.count());
            items.add(entry);
        }
        result.put("Items", items);
        result.putInt("Types", snapshot.items().size());
        // Page is written back 1-based after clamping, so it can differ from the stored setting.
        result.putInt("Page", page + 1);
        result.putInt("Pages", pages);
        return result;
    }

    @Override
    public void configure(IGuiComponentRegistry r, IPanel panel, ModuleSettings settings) {
        // Grid is a boolean; the choice shows index 1 when it is on.
        panel.add(r.textChoice(0.3, 1.0, 7.2, 0.85).name("setting_Grid")
                .scale(0.48f)
                .getter(player -> settings.flag("Grid", false) ? 1 : 0)
                .hitEvent((component, player, entity, mouseX, mouseY) -> settings.toggle(
                        player, entity, "Grid", false))
                .addText("View: Most stored")
                .addText("View: Item grid"));
        settings.addNumber(r, panel, 2.1, "Count", "Items / page", 2, 1, 64);
        settings.addNumber(r, panel, 3.2, "Columns", "Grid columns", 4, 1, 8);
        // Page is only read in grid view; sample ignores it for the list.
        settings.addNumber(r, panel, 4.3, "Page", "Grid page", 1, 1, 9999);
        panel.add(r.text(0.3, 5.6, 8, 0.6)
                .text("Counts combine matching items and tags.").scale(0.38f));
        panel.add(r.text(0.3, 6.3, 8, 0.6)
                .text("List: up to 16 most stored. Grid: all pages.").scale(0.35f));
    }

    private record Source(BlockPos pos, Direction side) {
    }

    private record StackKey(Item item, CompoundTag tag) {
    }

    private record ItemCount(ItemStack stack, long count) {
    }

    private record InventorySnapshot(long tick, List<ItemCount> items, String status) {
    }
}
