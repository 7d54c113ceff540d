/*
 * Drives a full client and server display row through a test rig to check what the client draws
 * and sends. The frame, link, client and gestures helpers each do one job: read a frame's printed
 * output, link a module to a target block, fetch the client's copy of a base, and drain the
 * gesture packets sent since the last call. Tests alternate game commands with these reads. They
 * cover snapshot sync between server and client, installing, dragging and configuring modules by
 * cursor, and the camera module's offscreen and live rendering under the configured frame rate and
 * texture width.
 */
package mcjty.ariente.display.client;

import static mcjty.ariente.display.DisplayRig.LEFT;
import static mcjty.ariente.display.DisplayRig.MIDDLE;
import static mcjty.ariente.display.DisplayRig.RIGHT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.commands.RenderPass;

import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.config.DisplayConfiguration;
import mcjty.ariente.display.DisplayBaseTile;
import mcjty.ariente.display.DisplayRig;
import mcjty.ariente.display.InstalledModule;
import mcjty.ariente.display.PacketDisplayGesture;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class DisplayClientTest {

    /** What one frame printed. */
    static String frame(Game game) {
        int at = game.output().length();
        game.run("frame");
        // Output only grows, so the frame's text is what follows the length taken before the
        // command and the echoed command line.
        return game.output().substring(at + "> frame\n".length());
    }

    /** The module item, linked by sneak-use to the block at "x y z face", in the main hand. */
    static DisplayRig link(DisplayRig rig, String module, String target) {
        // The item is given, then sneak-used on the target with sneaking switched back off
        // afterwards; the rig is returned so install can be chained.
        rig.game.run("give " + module, "sneak on", "use " + target, "sneak off");
        return rig;
    }

    static DisplayBaseTile client(BlockPos pos) {
        // Reads the client level, not the server's; the cast fails if the block entity there is
        // not a display base.
        return (DisplayBaseTile) Minecraft.getInstance().level.getBlockEntity(pos);
    }

    /** The gestures the client sent since the last call: action and whether it was a drag. */
    static List<String> gestures() {
        List<String> sent = Minecraft.getInstance().getConnection().sent().stream().filter(p -> p instanceof PacketDisplayGesture)
                .map(p -> ((PacketDisplayGesture) p).action() + " " + ((PacketDisplayGesture) p).dragged()).toList();
        // The whole sent list is cleared, non-gesture packets included, so each call sees only
        // gestures sent after it.
        Minecraft.getInstance().getConnection().sent().clear();
        return sent;
    }

    @Test
    void eachModuleShowsTheSnapshotTheClientRequestedAndReceived() {
        DisplayRig rig = new DisplayRig(5);
        rig.game.run("place 3 64 2 negarite_generator", "place 3 65 2 negarite_tank", "insert 3 64 2 north dust_negarite 8",
                "place 5 64 5 minecraft:chest", "insert 5 64 5 up circuit 5", "insert 5 64 5 up minecraft:raw_iron 20",
                "place 8 65 4 ore_silver", "place 8 64 1 ore_silver", "place 8 65 3 camera north");
        link(rig, "display_power", "3 64 2 north").install(LEFT, 0, 40);
        link(rig, "display_storage", "5 64 5 up").install(MIDDLE, 0, 40);
        // A text module carrying two lines, which the frame prints as "Hello" and "Ariente";
        // install without link then puts the held item on the tile.
        rig.game.run("give {\"id\":\"ariente:display_text\",\"components\":{\"minecraft:custom_data\":{\"Display\":{\"Text\":\"Hello\\nAriente\"}}}}");
        rig.install(LEFT, 0, 120);
        // The 30 ticks let each module's snapshot reach the client before the frame is read.
        link(rig, "display_camera", "8 65 3 north").install(RIGHT, 0, 120).game.run("tick 30");

        // The row as one hologram: surface, then per module its panel and body (the camera's flat view: 28 faces)
        assertEquals("frame Ariente holograms: <ariente_display_surface 93> \"POWER / Negarite\" <ariente_display_surface 1> \"Flux 0\""
                + " \"Use n/a\" \"Hello\" \"Ariente\" <ariente_display_surface 6> \"MOST STORED\" <ariente_display_surface 1>"
                + " [minecraft:item/raw_iron] \"Raw Iron\" \"20\" [ariente:item/circuit] \"Circuit\" \"5\" <ariente_display_surface 6>"
                + " \"CAMERA\" <ariente_display_surface 28>\n", frame(rig.game));
        for (BlockPos pos : List.of(LEFT, MIDDLE, RIGHT)) {
            List<InstalledModule> server = rig.tile(pos).modules(), client = client(pos).modules();
            for (int i = 0; i < server.size(); i++) {
                // Each client module must hold the server's snapshot and have received exactly the
                // server's current version.
                assertEquals(server.get(i).snapshot(), client.get(i).snapshot());
                assertEquals(server.get(i).snapshotVersion(), client.get(i).receivedSnapshotVersion());
            }
        }
        assertTrue(RenderSystem.getDevice().pipelines.contains(DisplayRenderType.SURFACE.setup().pipeline()));
    }

    @Test
    void aHeldModuleIsPreviewedAndInstalledAndAnInstalledOneDraggedOrConfigured() {
        DisplayRig rig = new DisplayRig(5);
        rig.game.run("give display_power", "tick");
        rig.look(LEFT, 1, 41);
        // Looking at an empty spot while holding the module prints an INSTALL preview alongside
        // the held item.
        assertEquals("frame Ariente holograms: <ariente_display_surface 87>\nframe Ariente holograms: <ariente_display_surface 5> \"INSTALL\"\n"
                + "frame Hand Main: [ariente:item/display_power]\n", frame(rig.game));
        rig.game.run("rclick", "tick");
        assertTrue(frame(rig.game).contains("\"POWER / \""));
        // Drains the packets from installing, so the drag checks see only their own gestures.
        gestures();

        // Held on the module while the cursor moves to the middle tile: the dragged copy shows there, then moves
        rig.look(LEFT, 2, 42).game.run("rclick down", "tick");
        rig.look(MIDDLE, 2, 102).game.run("tick");
        assertTrue(frame(rig.game).endsWith("\"MOVE\"\n"));
        rig.game.run("rclick up", "tick", "tick");
        // The press starts as undragged, and the release after moving is sent as a drag.
        assertEquals(List.of("BEGIN false", "RELEASE true"), gestures());
        assertTrue(rig.tile(LEFT).modules().isEmpty());
        InstalledModule moved = rig.tile(MIDDLE).modules().get(0);
        // The moved module sits at 0,100 on the middle tile, 2 pixels short of the release point
        // on both axes.
        assertEquals(List.of(0, 100), List.of(moved.x(), moved.y()));

        // Released where it was pressed: its settings open
        rig.look(MIDDLE, 2, 102).game.run("rclick", "tick", "gui");
        assertEquals(List.of("BEGIN false", "RELEASE false"), gestures());
        // The gui command's output names the opened screen's module by id.
        assertTrue(rig.game.output().contains("tag module:" + moved.id()), rig.game.output());
    }

    @Test
    void aCameraModuleRendersItsPerspectiveOffscreenAndALiveFeedWithinTheConfiguredRateAndWidth() {
        DisplayRig rig = new DisplayRig(5);
        rig.game.run("place 8 65 4 ore_silver", "place 8 64 1 ore_silver", "place 8 65 3 camera north");
        link(rig, "display_camera", "8 65 3 north").install(RIGHT, 0, 120);
        // Perspective is set on the server tile directly; the 25 ticks that follow bring the
        // changed module to the client.
        rig.tile(RIGHT).configureModule(rig.game.main.player(), rig.tile(RIGHT).modules().get(0).id(), c -> c.putBoolean("Perspective", true));
        rig.game.run("tick 25");
        // The capture's faces go to an offscreen target three times the image area (52 x 36), shown on the module
        assertEquals("frame Ariente snapshot camera: <ariente_display_scene_solid 36>\nframe Ariente holograms: <ariente_display_surface 93>"
                + " \"CAMERA\" <ariente_display_surface 1> <ariente_camera_image 1>\n", frame(rig.game));
        assertEquals("Ariente snapshot camera / color 156x108", feed("Ariente snapshot camera"));

        rig.game.run("use 8 65 3 north", "gui click camera_mode", "gui close", "tick 25");
        try {
            // The values are set inside try so that finally puts back 25 and 512 even when an
            // assertion fails, keeping later tests unaffected.
            DisplayConfiguration.LIVE_CAMERA_FPS.set(1);
            assertTrue(frame(rig.game).endsWith("\"Starting live view\"\n"));
            // The live height follows the capture's 52:36 shape: 512 × 36 / 52 ≈ 354.
            assertEquals("Ariente live camera / color 512x354", feed("Level Ariente live camera"));
            // Within the second the feed is shown, not rendered again; a new width renders it at once
            assertTrue(frame(rig.game).endsWith("<ariente_camera_image 1>\n"));
            // At 1 frame per second this frame has no pass with that label, so feed returns null.
            assertEquals(null, feed("Level Ariente live camera"));
            DisplayConfiguration.LIVE_CAMERA_TEXTURE_WIDTH.set(256);
            frame(rig.game);
            // At width 256 the height becomes 256 × 36 / 52 ≈ 177.
            assertEquals("Ariente live camera / color 256x177", feed("Level Ariente live camera"));
        } finally {
            DisplayConfiguration.LIVE_CAMERA_FPS.set(25);
            DisplayConfiguration.LIVE_CAMERA_TEXTURE_WIDTH.set(512);
        }
    }

    /** The colour target of the last frame's pass with that label, or null. */
    private static String feed(String label) {
        // Takes the first pass whose label matches exactly and prints its colour texture.
        return RenderSystem.getDevice().passes.stream().filter(p -> p.label().equals(label)).map(RenderPass::color)
                .map(v -> v.texture().toString()).findFirst().orElse(null);
    }
}
