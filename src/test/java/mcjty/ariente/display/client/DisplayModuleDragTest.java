/*
 * Tests the client's rule for telling a click from a drag, and how a held drag is kept alive or
 * cancelled. Gestures are read through DisplayClientTest.gestures, which drains the sent packets.
 * Each check therefore sees only what the cursor moves and ticks since the previous check
 * produced.
 */
package mcjty.ariente.display.client;

import static mcjty.ariente.display.DisplayRig.LEFT;
import static mcjty.ariente.display.client.DisplayClientTest.gestures;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import mcjty.ariente.display.DisplayRig;
import mcjty.ariente.display.InstalledModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;

class DisplayModuleDragTest {

    @Test
    void aCursorMoved4PixelsDragsAndAHeldDragIsKeptAliveUntilItsModuleChangesOrAScreenOpens() {
        DisplayRig rig = new DisplayRig(5);
        rig.game.run("give display_power");
        rig.install(LEFT, 0, 40).game.run("tick");
        InstalledModule module = rig.tile(LEFT).modules().get(0);
        gestures();
        // 3 pixels across and down is still a click; 4 is a drag
        rig.look(LEFT, 10, 50).game.run("rclick down", "tick");
        // Moving 3 pixels on each axis stays below the threshold, so the release counts as a
        // click.
        rig.look(LEFT, 13, 53).game.run("tick", "rclick up", "tick");
        assertEquals(List.of("BEGIN false", "RELEASE false"), gestures());
        // The click opened the module's settings; closing them lets the next press run with no
        // screen open.
        rig.game.run("gui close");
        rig.look(LEFT, 10, 50).game.run("rclick down", "tick");
        rig.look(LEFT, 10, 54).game.run("tick");
        assertEquals(List.of("BEGIN false"), gestures());
        // After moving 4 pixels down the drag is on and the module is hidden in its place, with
        // nothing sent beyond the BEGIN from the press.
        assertEquals(true, DisplayModuleDrag.hides(module.id()));

        // Held (2 ticks so far): every 200 ticks the server is told the drag is still on
        rig.game.run("tick 197");
        assertEquals(List.of(), gestures());
        rig.game.run("tick");
        // Ticks 2 + 197 = 199 send nothing; tick 200 sends the first keep-alive, marked as a drag.
        assertEquals(List.of("KEEP_ALIVE true"), gestures());

        // The module's settings change on the server: the drag is cancelled
        rig.tile(LEFT).configureModule(rig.game.main.player(), module.id(), c -> c.putInt("Mode", 1));
        rig.game.run("tick");
        assertEquals(List.of("CANCEL true"), gestures());
        // The cancel is sent as dragged and leaves no active drag.
        assertFalse(DisplayModuleDrag.active());

        // A screen opening cancels too
        rig.game.run("rclick up");
        rig.look(LEFT, 10, 50).game.run("rclick down", "tick");
        Minecraft.getInstance().gui.setScreen(new Screen());
        rig.game.run("tick", "rclick up");
        Minecraft.getInstance().gui.setScreen(null);
        // The cursor has not moved yet, so the cancel caused by the screen is sent as undragged.
        assertEquals(List.of("BEGIN false", "CANCEL false"), gestures());
    }
}
