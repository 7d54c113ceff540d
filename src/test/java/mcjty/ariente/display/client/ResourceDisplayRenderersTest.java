/*
 * Tests the FE and fluid module renderers on hand-made snapshots. The draw helper installs a
 * module from the stack and snapshot, renders it into a batch and submits it. It then flattens the
 * submitted nodes into their texts, plus one line per quad in the bar colour giving that quad's
 * width. The tag helper builds snapshots from key and value pairs. The cases check number
 * shortening, percentages, the guarded bar width, the rate line, and the fluid tank list with its
 * row limit and bucket units.
 */
package mcjty.ariente.display.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.display.DisplayModuleItem;
import mcjty.ariente.display.InstalledModule;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.gui.HoloRenderBatch;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

class ResourceDisplayRenderersTest {

    /** A started game: the client level the renderers read. */
    private final Game game = new Game();

    /** The module's texts as drawn, and each quad in the bar colour as "bar <width>". */
    private static List<String> draw(ItemStack stack, CompoundTag snapshot) {
        InstalledModule module = new InstalledModule(stack, 0, 0);
        module.updateSnapshot(snapshot);
        HoloRenderBatch batch = new HoloRenderBatch();
        DisplayModuleRenderers.render(new DisplayCanvas(new PoseStack(), batch), module);
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        batch.submit(new PoseStack(), nodes);
        List<String> drawn = new ArrayList<>();
        for (Record node : nodes.order) {
            if (node instanceof SubmitNodeStorage.Text text) drawn.add(text.text());
            if (node instanceof SubmitNodeStorage.Geometry quads) {
                List<BufferBuilder.Vertex> v = quads.vertices();
                // A quad's width is its second vertex's x minus its first, and only quads in the
                // bar colour are listed.
                for (int i = 0; i < v.size(); i += 4) if (v.get(i).color == 0xffb8f4ff) drawn.add("bar " + (v.get(i + 1).x - v.get(i).x));
            }
        }
        return drawn;
    }

    /** A tag of key, value pairs (text, int, long or double values). */
    private static CompoundTag tag(Object... pairs) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            // The value's runtime type picks the put call, so 2.5 is stored as a double and 1500L
            // as a long; values of other types are skipped, and an odd count throws on the missing
            // value.
            if (pairs[i + 1] instanceof String text) tag.putString(key, text);
            if (pairs[i + 1] instanceof Integer number) tag.putInt(key, number);
            if (pairs[i + 1] instanceof Long number) tag.putLong(key, number);
            if (pairs[i + 1] instanceof Double number) tag.putDouble(key, number);
        }
        return tag;
    }

    @Test
    void energyAmountsAreShortenedAndThePercentAndBarGuarded() {
        ItemStack fe = new ItemStack(Registration.DISPLAY_FE.get());
        // 375000 becomes 375.0k and 1500000 becomes 1.5M; 25% of the full 116-wide bar is 29.0.
        assertEquals(List.of("FE / cell", "Stored 375.0k FE", "Capacity 1.5M FE", "Filled 25.0%", "bar 29.0"),
                draw(fe, tag("Name", "cell", "Amount", 375000L, "Capacity", 1500000L)));
        // In full, with the rate; an overfull reading fills the bar only to its end, no capacity leaves it empty
        DisplayModuleItem.editConfig(fe, c -> {
            c.putBoolean("Compact", false);
            c.putBoolean("Rate", true);
        });
        // With Compact off, amounts print in full, and 200% fills the bar only to 116.0, its whole
        // width.
        assertEquals(List.of("FE / cell", "Stored 2000 FE", "Capacity 1000 FE", "Filled 200.0%", "Net +2.5 FE/t", "bar 116.0"),
                draw(fe, tag("Name", "cell", "Amount", 2000L, "Capacity", 1000L, "Rate", 2.5)));
        // No bar is drawn at zero capacity, and Net reads n/a when the snapshot has no Rate.
        assertEquals(List.of("FE / cell", "Stored 5 FE", "Capacity 0 FE", "Filled n/a", "Net n/a"),
                draw(fe, tag("Name", "cell", "Amount", 5L, "Capacity", 0L)));
        // Shortening starts at 10000: 9999 stays as it is, 10000 becomes 10.0k, and 2,500,000,000
        // becomes 2.5G.
        assertEquals(List.of("9999", "10.0k", "2.5G"), List.of(DisplayModuleRenderers.amount(9999), DisplayModuleRenderers.amount(10000),
                DisplayModuleRenderers.amount(2_500_000_000L)));
    }

    @Test
    void tanksShowTheirFluidInMillibucketsOrBucketsUpToTheModulesRows() {
        ItemStack fluids = new ItemStack(Registration.DISPLAY_FLUIDS.get());
        CompoundTag snapshot = tag("Name", "tank", "TankCount", 3);
        ListTag tanks = new ListTag();
        for (int i = 1; i <= 3; i++) {
            CompoundTag tank = tag("Amount", 1500L, "Capacity", 4000L, "Tank", i);
            tank.put("Fluid", ItemData.encodeFluid(Minecraft.getInstance().level.registryAccess(), new FluidStack(Fluids.WATER, 1500)));
            tanks.add(tank);
        }
        snapshot.put("Tanks", tanks);
        // 1500 of 4000 is 37.5%, and 37.5% of 116 gives the 43.5 bar; without a Rows setting only
        // two of the three tanks are drawn.
        assertEquals(List.of("FLUID / tank", "Tank 1/3: water", "1500 mB / 4000 mB (37.5%)", "bar 43.5",
                "Tank 2/3: water", "1500 mB / 4000 mB (37.5%)", "bar 43.5"), draw(fluids, snapshot));
        DisplayModuleItem.editConfig(fluids, c -> {
            c.putBoolean("Buckets", true);
            c.putBoolean("Capacity", false);
            c.putInt("Rows", 1);
        });
        // In buckets 1500 mB prints as 1.500 B, the capacity is left out, and Rows 1 keeps a
        // single tank.
        assertEquals(List.of("FLUID / tank", "Tank 1/3: water", "1.500 B (37.5%)", "bar 43.5"), draw(fluids, snapshot));
        // A Status in the snapshot is drawn in place of any tank.
        assertEquals(List.of("FLUID / tank", "Target missing"), draw(fluids, tag("Name", "tank", "Status", "Target missing")));
    }
}
