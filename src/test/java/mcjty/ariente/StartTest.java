/*
 * Starts the game once and checks that the mod loads. It checks that its item and data component
 * registries resolve by id, that both configs load, and that start lines for giving items and
 * ticking work.
 */
package mcjty.ariente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import mcjty.ariente.config.Config;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void theModLoadsRegistersItsContentAndRuns() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main main = new Main(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // The report is printed into the captured stream, so the registered-item line checked
        // below can come from it.
        main.report();
        main.run("give circuit 2");
        // The game clock starts at zero, so twenty ticks read back as game time 20.
        main.run("tick 20");
        String out = bytes.toString(StandardCharsets.UTF_8);

        assertEquals(Registration.CIRCUIT.get(), BuiltInRegistries.ITEM.getValue(Identifier.parse("ariente:circuit")));
        assertNotNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse("ariente:machine_data")));
        assertTrue(Config.SERVER_CONFIG.isLoaded() && Config.CLIENT_CONFIG.isLoaded());
        // Two circuits given to an empty inventory land together in the first slot.
        assertEquals(2, main.player().getInventory().getItem(0).getCount());
        assertTrue(out.contains("registered item ariente:ingot_silver"), out);
        assertTrue(out.contains("ticked 20 (game time 20)"), out);
    }
}
