package mcjty.ariente.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import mcjty.ariente.Game;

import org.junit.jupiter.api.Test;

class ArienteTOPCompatibilityTest {

    @Test
    void theProbeHidesItsOverlayForTheShipsPanelAndTheShipThePlayerRides() {
        String out = new Game().run("place 0 63 2 ore_silver", "give flux_ship", "tp 0.5 64 0.5 0 0", "use 0 63 2",
                "summon pig 3.5 64 3.5", "tick", "probe", "useentity", "probe").output();
        String standing = out.substring(out.indexOf("> probe"), out.indexOf("> useentity"));
        String riding = out.substring(out.lastIndexOf("> probe"));

        assertTrue(Pattern.compile("flux_ship#\\d+ blacklisted false\n.*pig#\\d+ blacklisted false\n.*ship_panel#\\d+ blacklisted true\n", Pattern.DOTALL)
                .matcher(standing).find(), out);
        assertTrue(Pattern.compile("flux_ship#\\d+ blacklisted true\n.*pig#\\d+ blacklisted false\n.*ship_panel#\\d+ blacklisted true\n", Pattern.DOTALL)
                .matcher(riding).find(), out);
    }
}
