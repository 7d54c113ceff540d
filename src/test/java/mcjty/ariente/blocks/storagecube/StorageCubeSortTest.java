/*
 * Tests StorageCubeSort.apply on a holo storage cube's item handler, in both name order and count
 * order. Named stacks are spread over scattered slots, and after sorting the test reads the first
 * seven slots back as count and name.
 */
package mcjty.ariente.blocks.storagecube;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.setup.Registration;
import mcjty.lib.container.GenericItemHandler;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class StorageCubeSortTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a new game and an empty
     * cube.
     */
    private final GenericItemHandler items = new Game().run("place 0 64 2 holo_storage").<StorageCubeTile>tile(0, 64, 2).getItems();

    private void put(int slot, Item item, int count, String name) {
        ItemStack stack = new ItemStack(item, count);
        // The custom name becomes the hover name that the sort and the result strings read.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        items.setStackInSlot(slot, stack);
    }

    /**
     * Six stacks go into slots with gaps between them. Reading seven slots back shows they end up
     * packed into slots 0 to 5, with slot 6 shown as "-".
     */
    private List<String> sorted(boolean byCount) {
        put(2, Registration.CIRCUIT.get(), 5, "beta");
        put(5, Registration.DUST_NEGARITE.get(), 10, "Alpha");
        put(6, Items.RAW_IRON, 3, "alpha");
        put(9, Items.STONE, 7, "Beta");
        put(12, Registration.CIRCUIT.get(), 9, "beta");
        put(29, Items.RAW_IRON, 7, "gamma");
        StorageCubeSort.apply(items, byCount);
        List<String> stacks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            stacks.add(items.getStackInSlot(i).isEmpty() ? "-" : items.getStackInSlot(i).getCount() + " " + items.getStackInSlot(i).getHoverName().getString());
        }
        return stacks;
    }

    @Test
    void byNameIgnoresCaseThenOrdersByItemIdAndPutsLargerStacksFirst() {
        // By name, case is ignored, so "Alpha" and "alpha" tie. The tie is broken by item id, and
        // the ariente dust comes before minecraft raw iron. Among the betas, the circuits come
        // before stone, and the circuit of 9 comes before the circuit of 5.
        assertEquals(List.of("10 Alpha", "3 alpha", "9 beta", "5 beta", "7 Beta", "7 gamma", "-"), sorted(false));
    }

    @Test
    void byCountPutsTheLargestFirstThenOrdersByName() {
        // By count, the two stacks of 7 tie and fall back to name order, so Beta comes before
        // gamma.
        assertEquals(List.of("10 Alpha", "9 beta", "7 Beta", "7 gamma", "5 beta", "3 alpha", "-"), sorted(true));
    }
}
