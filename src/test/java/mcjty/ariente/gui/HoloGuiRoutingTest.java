/*
 * Drives HoloGui panels through the text console of a server Main whose output is captured in
 * bytes. A test registers a GUI factory under a name, opens it for the player, and sends "gui"
 * commands that click or double-click named components. It then checks the events the components'
 * handlers recorded and the panel text the console printed, covering click routing, slot
 * filtering, tooltips, timeout, closing when the player walks away, and explicit close.
 */
package mcjty.ariente.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.Ariente;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.IPlayerSlots;

import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

class HoloGuiRoutingTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own capture buffer and
     * server.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Main main = new Main(new PrintStream(bytes, true, StandardCharsets.UTF_8));
    private final IGuiComponentRegistry r = Ariente.guiHandler.getComponentRegistry();

    @Test
    void clicksAndDoubleClicksReachTheComponentUnderTheCursor() {
        List<String> events = new ArrayList<>();
        // A one-element array lets the lambdas below change the choice value.
        int[] mode = {0};
        Ariente.guiHandler.getGuiRegistry().registerGui("test.routing", player -> r.panel(0, 0, 8, 8)
                .add(r.button(0.3, 0.2, 3, 0.8).name("go").text("Go").hitEvent((c, p, g, x, y) -> events.add("go")))
                .add(r.textChoice(4, 0.2, 3.5, 0.8).name("mode").addText("Off").addText("On")
                        .getter(p -> mode[0]).hitEvent((c, p, g, x, y) -> mode[0] ^= 1))
                .add(r.integerSlider(0.3, 1.5, 7.2, 0.9).name("level").label("Level").range(0, 40).step(5)
                        .getter((p, g) -> 0).changed((p, g, value) -> events.add("level " + value)))
                .add(new PlayerInventoryPanel("Insert circuits").name("playerslots")
                        .filter((stack, index) -> stack.is(Registration.CIRCUIT.get()))
                        .doubleClickEvent((c, p, g, x, y, stack, index) -> events.add("moved " + index + " " + stack))));
        main.run("give circuit 3");
        main.run("give ingot_silver");
        IHoloGuiEntity gui = Ariente.guiHandler.openHoloGui(main.player(), "test.routing", 1);

        // Commands name components by the name() given above, so renaming a component breaks these
        // lines.
        main.run("gui click go");
        main.run("gui click mode");
        main.run("gui click level");
        // Slot 0 holds the three circuits and passes the filter. Slot 1 holds the silver ingot, so
        // the double-click is refused with a printed message.
        main.run("gui dclick playerslots 0");
        main.run("gui dclick playerslots 1");
        main.run("gui");
        String out = bytes.toString(StandardCharsets.UTF_8);

        // The slider's middle is 20 of 0..40; only the circuit passes the filter.
        assertEquals(List.of("go", "level 20", "moved 0 3 ariente:circuit"), events);
        // The one click on "mode" flipped it from 0 to 1 with the XOR, and the printout shows
        // "On".
        assertEquals(1, mode[0]);
        assertTrue(out.contains("slot 1 of playerslots cannot be selected"), out);
        // The refused click on slot 1 leaves the selection on slot 0.
        assertEquals(0, ((IPlayerSlots) gui.findComponent("playerslots").orElseThrow()).getSelected());
        // Items that fail the filter are still listed, marked dimmed.
        assertTrue(out.contains("mode HoloTextChoice \"On\"") && out.contains("\"Insert circuits\" [3 ariente:circuit] \"3\" [1 ariente:ingot_silver (dimmed)]"), out);
    }

    @Test
    void theGuiShowsValuesWithTheirTooltipAndCloses() {
        Ariente.guiHandler.getGuiRegistry().registerGui("test.number", player -> r.panel(0, 0, 8, 8)
                .add(new CompactNumber(0.3, 1, 3, 0.8).name("power").getter((p, g) -> 12345)));
        IHoloGuiEntity gui = Ariente.guiHandler.openHoloGui(main.player(), "test.number", 1);
        // A click on the number leaves the cursor on it.
        main.run("gui click power");
        main.run("gui");
        // With a timeout of 3 the panel is still alive after 2 ticks and gone after the third.
        gui.setTimeout(3);
        main.run("tick 2");
        boolean openAfterTwo = gui.getEntity().isAlive();
        main.run("tick 1");
        Ariente.guiHandler.openHoloGui(main.player(), "test.number", 1);
        // Moving 20 blocks away from the second panel closes it on the next tick.
        main.run("tp 20 64 0");
        main.run("tick");
        IHoloGuiEntity third = Ariente.guiHandler.openHoloGui(main.player(), "test.number", 1);
        // The third panel is closed by command, so the final "gui" prints that none is open.
        main.run("gui close");
        main.run("gui");
        String out = bytes.toString(StandardCharsets.UTF_8);

        // 12345 shows as "12.3k", and its tooltip gives the full number with grouping.
        assertTrue(out.contains("power CompactNumber \"12.3k\"\n  tooltip \"12,345\""), out);
        assertTrue(openAfterTwo && !gui.getEntity().isAlive(), "closes when its timeout runs out");
        // Apart from the player and the third panel, no entity is left, so the first two panels
        // are gone.
        assertEquals(0, main.server().overworld().getAllEntities().stream().filter(e -> e != main.player() && e != third.getEntity()).count(),
                "the one the player walked away from closed");
        assertFalse(third.getEntity().isAlive());
        assertTrue(out.endsWith("gui: none open\n"), out);
    }
}
