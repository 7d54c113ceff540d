/*
 * Checks how Recycling turns a constructor recipe back into items. It returns three quarters of
 * the total ingredient count, floored per ingredient, and hands the units lost to rounding to the
 * largest losses first and then by recipe order, splitting stacks over 64. findRecipe uses a
 * product's blueprint recipe, builds a recipe for armor modules, and gives none for extreme
 * circuits or an empty stack.
 */
package mcjty.ariente.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import mcjty.ariente.items.modules.ArmorModuleItem;
import mcjty.ariente.setup.Registration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

class RecyclingTest {

    /**
     * The server Main prints into a buffer that is never read.
     */
    private final Main main = new Main(new PrintStream(new ByteArrayOutputStream()));

    private static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    private static List<String> texts(List<ItemStack> stacks) {
        // ItemStack.toString gives the count and the item id, as in "2 ariente:ingot_silver".
        return stacks.stream().map(ItemStack::toString).toList();
    }

    @Test
    void recoversThreeQuartersOfTheTotalGivingRoundingLeftoversToTheLargestLossesInSplitStacks() {
        Item silver = Registration.INGOT_SILVER.get(), silicon = Registration.DUST_SILICON.get(), circuit = Registration.CIRCUIT.get();
        // 3 silver (merged), 100 circuits, 5 silicon: 108 -> 81. Floors 2, 75, 3 give 80; the one left goes to
        // silicon, which lost most (15 % 4 = 3); the 75 circuits come as 64 and 11.
        ConstructorRecipe big = new ConstructorRecipe(stack(circuit, 1), 0f, stack(silver, 1), stack(circuit, 100), stack(silver, 2), stack(silicon, 5));
        // The merged silver comes first, at the place where silver first appears in the recipe.
        assertEquals(List.of("2 ariente:ingot_silver", "64 ariente:circuit", "11 ariente:circuit", "4 ariente:dust_silicon"), texts(Recycling.recover(big)));

        // One of each: 3 -> 2, all losing alike, so the first two in recipe order get one and the last is lost.
        ConstructorRecipe small = new ConstructorRecipe(stack(circuit, 1), 0f, stack(silicon, 1), ItemStack.EMPTY, stack(silver, 1), stack(circuit, 1));
        assertEquals(List.of("1 ariente:dust_silicon", "1 ariente:ingot_silver"), texts(Recycling.recover(small)));
    }

    @Test
    void productsAndModulesAreRecyclableExtremeCircuitsNeverButACarriedOneComesBack() {
        ItemStack circuits = stack(Registration.CIRCUIT.get(), 2);
        // The product's recipe is the same object the blueprint registry returns.
        ConstructorRecipe circuit = Recycling.findRecipe(circuits);
        assertSame(BlueprintRecipeRegistry.findRecipe(circuits), circuit);
        assertNull(Recycling.findRecipe(stack(Registration.EXTREME_CIRCUIT.get(), 1)));
        assertNull(Recycling.findRecipe(ItemStack.EMPTY));

        // A module with no constructor recipe: one circuit, two silver ingots, one silicon dust.
        ArmorModuleItem module = new ArmorModuleItem(new Item.Properties());
        ConstructorRecipe modules = Recycling.findRecipe(stack(module, 1));
        // A second lookup returns the same recipe object.
        assertSame(modules, Recycling.findRecipe(stack(module, 1)));
        // 4 units give 3: the floors 0, 1 and 0 leave two more, which go to circuit and silicon,
        // each losing 0.75 against silver's 0.5.
        assertEquals(List.of("1 ariente:circuit", "1 ariente:ingot_silver", "1 ariente:dust_silicon"), texts(Recycling.recover(modules)));

        // Builds machine data {Info:{extremeCircuit:true}} for the circuit stack.
        CompoundTag data = new CompoundTag();
        CompoundTag info = new CompoundTag();
        info.putBoolean("extremeCircuit", true);
        data.put("Info", info);
        circuits.set(Registration.MACHINE_DATA.get(), CustomData.of(data));
        // Recovering that stack against the circuit recipe adds one extreme circuit after the
        // recipe's own returns.
        assertEquals(List.of("1 ariente:ingot_silver", "1 ariente:dust_silicon", "1 ariente:extreme_circuit"), texts(Recycling.recover(circuit, circuits)));
    }
}
