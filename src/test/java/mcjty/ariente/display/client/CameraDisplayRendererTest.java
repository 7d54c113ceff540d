/*
 * Tests how a camera module's capture snapshot is turned into geometry, once through the
 * perspective renderer that draws offscreen and once through the flat renderer that draws into the
 * panel's batch. A hand-built capture of a palette, packed block positions and one entity marker
 * is installed on a module before the renderers run. The quads helper reduces whatever was drawn
 * to counts per render type and colour, so each case can be compared as one string.
 */
package mcjty.ariente.display.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mcjty.ariente.Game;
import mcjty.ariente.blocks.utility.camera.CameraCapture;
import mcjty.ariente.display.DisplayModuleItem;
import mcjty.ariente.display.InstalledModule;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.gui.HoloRenderBatch;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class CameraDisplayRendererTest {

    /** A started game: the client level the renderers read. */
    private final Game game = new Game();

    /** Two silver ore blocks side by side three blocks north of the camera, water on one of them, a pig marker beside. */
    private static InstalledModule module(boolean perspective) {
        CompoundTag capture = new CompoundTag();
        ListTag palette = new ListTag();
        for (String name : new String[] {"ariente:ore_silver", "minecraft:water"}) {
            CompoundTag state = new CompoundTag();
            state.putString("Name", name);
            palette.add(state);
        }
        capture.put("Palette", palette);
        // Each entry packs a position relative to the camera with a palette index: two ore blocks
        // side by side at z -3, and water at index 1 directly above the first.
        capture.putLongArray("Blocks", new long[] {CameraCapture.pack(new BlockPos(0, 0, -3), 0), CameraCapture.pack(new BlockPos(1, 0, -3), 0),
                CameraCapture.pack(new BlockPos(0, 1, -3), 1)});
        CompoundTag pig = new CompoundTag();
        pig.putFloat("X", -2);
        // The marker colour comes back in the drawn quads with a full alpha byte, as ffffbd70.
        pig.putInt("Color", 0xffbd70);
        ListTag entities = new ListTag();
        entities.add(pig);
        capture.put("Entities", entities);
        ItemStack stack = new ItemStack(Registration.DISPLAY_CAMERA.get());
        DisplayModuleItem.editConfig(stack, c -> c.putBoolean("Perspective", perspective));
        InstalledModule module = new InstalledModule(stack, 0, 0);
        module.updateSnapshot(capture);
        return module;
    }

    /** Per render type, the drawn quads by colour. */
    private static Map<String, Map<String, Integer>> quads(List<SubmitNodeStorage> drawn) {
        Map<String, Map<String, Integer>> quads = new TreeMap<>();
        for (SubmitNodeStorage.Geometry g : drawn.stream().flatMap(nodes -> nodes.geometry.stream()).toList()) {
            for (int i = 0; i < g.vertices().size(); i += 4) {
                // Every fourth vertex starts a quad, and each quad is counted under its first
                // vertex's colour in hex; the TreeMaps keep the printed order stable.
                quads.computeIfAbsent(g.type().name(), t -> new TreeMap<>()).merge(Integer.toHexString(g.vertices().get(i).color), 1, Integer::sum);
            }
        }
        return quads;
    }

    @Test
    void aCaptureBecomesItsVisibleFacesShadedBySideFluidsTranslucentDrawnInPerspectiveOrFlat() {
        // Perspective: the faces not against an opaque block (10 of the ore, 5 of the water, 6 of the marker) go offscreen
        RenderSystem.getDevice().passes.clear();
        CameraPerspectiveRenderer.render(new DisplayCanvas(new PoseStack(), new HoloRenderBatch()), module(true));
        // The counts add up: ore 2+2+4+2 = 10 in four shades, marker 1+2+2+1 = 6, and water 2+2+1
        // = 5 in the translucent type.
        assertEquals("{ariente_display_scene_solid={ff2d6c78=2, ff368190=2, ff48acc0=4, ff5ad8f0=2, ff7f5e38=1, ff997143=2, ffcc9759=2, ffffbd70=1},"
                + " ariente_display_scene_translucent={ff254688=2, ff325eb6=2, ff3f76e4=1}}",
                quads(RenderSystem.getDevice().passes.stream().flatMap(p -> p.drawn().stream()).toList()).toString());

        // Flat, seen from above south-east (yaw 45, tilt 30): on the panel's quads, the top, south and east faces, the water translucent
        HoloRenderBatch batch = new HoloRenderBatch();
        CameraDisplayRenderer.render(new DisplayCanvas(new PoseStack(), batch), module(false));
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        batch.submit(new PoseStack(), nodes);
        // The flat path puts all of its quads, panel and scene alike, under the one surface render
        // type.
        assertEquals("{ariente_display_surface={4057c9e9=1, 8057c9e9=4, 99254688=1, 99325eb6=1, 993f76e4=1, dd081925=1, ff368190=1,"
                + " ff48acc0=2, ff5ad8f0=2, ff77efff=1, ff997143=1, ffcc9759=1, ffffbd70=1}}", quads(List.of(nodes)).toString());
        // A module with no capture snapshot still yields perspective geometry.
        assertNotNull(CameraDisplayRenderer.perspectiveGeometry(new InstalledModule(new ItemStack(Registration.DISPLAY_CAMERA.get()), 0, 0)));
    }
}
