/*
 * Reads the probe output of the test game. It checks which entities the probe is blacklisted for,
 * before and while the player rides the flux ship. It also checks the lines shown for a smelter, a
 * burning generator and an ore.
 */
package mcjty.ariente.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mcjty.ariente.Game;

import org.junit.jupiter.api.Test;

class ArienteTOPCompatibilityTest {

    @Test
    void theProbeHidesItsOverlayForTheShipsPanelAndTheShipThePlayerRides() {
        String out = new Game().run("place 0 63 2 ore_silver", "give flux_ship", "tp 0.5 64 0.5 0 0", "use 0 63 2",
                "summon pig 3.5 64 3.5", "tick", "probe", "useentity", "probe").output();
        // The standing section runs from the first probe to useentity; the riding section runs
        // from the last probe to the end.
        String standing = out.substring(out.indexOf("> probe"), out.indexOf("> useentity"));
        String riding = out.substring(out.lastIndexOf("> probe"));

        // DOTALL lets .* skip other entity lines; the ship panel is blacklisted in both states,
        // the ship only while ridden.
        assertTrue(Pattern.compile("flux_ship#\\d+ blacklisted false\n.*pig#\\d+ blacklisted false\n.*ship_panel#\\d+ blacklisted true\n", Pattern.DOTALL)
                .matcher(standing).find(), out);
        assertTrue(Pattern.compile("flux_ship#\\d+ blacklisted true\n.*pig#\\d+ blacklisted false\n.*ship_panel#\\d+ blacklisted true\n", Pattern.DOTALL)
                .matcher(riding).find(), out);
    }

    @Test
    void theProbeShowsTheDriversLinesForTheMachineLookedAtAndNoneForAnOre() {
        String out = new Game().smelterRig(8, 8).run("place 0 63 -2 ore_silver", "give extreme_circuit", "give minecraft:raw_iron 8",
                "tp 0.75 62.88 0.5 0 0", "use 0 64 2 north", "select 1", "use 0 64 2 north", "tick 2", "probe", "look 3.5 64.5 2.5", "probe",
                "tick 40", "probe", "look 0.5 63.5 -2", "probe").output();

        assertTrue(out.contains("probe: block 0, 64, 2 ariente:smelter\nprobe:   Using 5 flux per tick\nprobe:   Extreme circuit installed\n>"), out);
        // The generator line is matched twice; the second match, after tick 40, must show fewer
        // ticks of fuel left.
        Matcher fuel = Pattern.compile("probe: block 3, 64, 2 ariente:negarite_generator\nprobe:   Burning, (\\d+) ticks of fuel left\n").matcher(out);
        assertTrue(fuel.find(), out);
        int before = Integer.parseInt(fuel.group(1));
        assertTrue(fuel.find() && Integer.parseInt(fuel.group(1)) < before, out);
        // An ore ends the output with its block line alone, with no driver lines.
        assertTrue(out.endsWith("probe: block 0, 63, -2 ariente:ore_silver\n"), out);
    }
}
