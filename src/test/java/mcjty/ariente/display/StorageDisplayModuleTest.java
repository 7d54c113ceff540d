/*
 * Tests the storage display module's listing of a chest's contents. Matching items are merged,
 * stacks with different item data stay apart, and the list is sorted by count then name and split
 * into pages. The scan is also reused for a while before it is redone. The listed helper samples
 * with an empty previous snapshot each time and turns each entry into readable text, followed by a
 * page line.
 */
package mcjty.ariente.display;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;

class StorageDisplayModuleTest {

    /** The listed items as "id count (data)", then "page/pages of types". */
    private static List<String> listed(Game game, ItemStack module) {
        CompoundTag snapshot = Registration.DISPLAY_STORAGE.get().type().sample(game.level(), module, new CompoundTag());
        List<String> items = new java.util.ArrayList<>(snapshot.getListOrEmpty("Items").compoundStream().map(entry -> {
            ItemStack stack = ItemData.decode(game.level().registryAccess(), entry.getCompoundOrEmpty("Item"));
            // The count comes from the entry's Count, not from the decoded stack, and the item
            // data is appended only when the stack has any.
            return stack.getItem().getId().getPath() + " " + entry.getLongOr("Count", 0) + (ItemData.has(stack) ? " " + ItemData.get(stack) : "");
        }).toList());
        items.add(snapshot.getIntOr("Page", 0) + "/" + snapshot.getIntOr("Pages", 0) + " of " + snapshot.getIntOr("Types", 0));
        return items;
    }

    @Test
    void countsMergeMatchingItemsAndDataAndSortByCountThenName() {
        Game game = new Game().run("place 5 64 5 minecraft:chest");
        ChestBlockEntity chest = game.tile(5, 64, 5);
        ItemStack marked = new ItemStack(Registration.CIRCUIT.get(), 20);
        ItemData.update(marked, tag -> tag.putInt("Mark", 1));
        chest.setItem(0, new ItemStack(Registration.CIRCUIT.get(), 5));
        chest.setItem(3, new ItemStack(Registration.CIRCUIT.get(), 7));
        chest.setItem(1, new ItemStack(Registration.DUST_SILICON.get(), 12));
        chest.setItem(4, marked);
        chest.setItem(5, new ItemStack(Registration.INGOT_SILVER.get(), 1));
        ItemStack module = PowerDisplayModuleTest.linked(game, "display_storage", "5 64 5 up");
        // Slots 0 and 3 merge into circuit 12 while the marked 20 stays apart. By count the order
        // is 20, 12, 12, 1, and the tie between circuit and dust_silicon goes by name, so page 1
        // of 2 holds the first two of 4 types.
        assertEquals(List.of("circuit 20 {Mark:1}", "circuit 12", "1/2 of 4"), listed(game, module));

        DisplayModuleItem.editConfig(module, config -> { config.putBoolean("Grid", true); config.putInt("Page", 9); });
        // Page 9 is past the last of 2 pages, so page 2 is shown.
        assertEquals(List.of("dust_silicon 12", "ingot_silver 1", "2/2 of 4"), listed(game, module));

        // The scan is reused for 20 ticks
        chest.setItem(6, new ItemStack(Registration.INGOT_SILVER.get(), 40));
        assertEquals("ingot_silver 1", listed(game, module).get(1));
        game.run("tick 20");
        // After the rescan silver totals 41 and sorts first, which pushes the marked circuit onto
        // page 1 and leaves circuit 12 and dust_silicon 12 on page 2.
        assertEquals(List.of("circuit 12", "dust_silicon 12", "2/2 of 4"), listed(game, module));
    }
}
