package mcjty.ariente.entities.fluxship;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.Game;

import net.minecraft.client.renderer.SubmitNodeStorage;
import org.junit.jupiter.api.Test;

class FluxShipRenderTest {

    /** A charged ship (half full) boarded and flown forward, seen from behind its pilot. */
    private static Game flying() {
        // 600000 is half of the 1200000 full charge, so the panel reads CHARGE 50%.
        return new Game().run("place 0 63 2 ore_silver", "give {\"id\":\"ariente:flux_ship\",\"components\":{\"minecraft:custom_data\":{\"FluxShipCharge\":600000}}}",
                "tp 0.5 64 0.5 0 0", "use 0 63 2", "camera back", "useentity", "keys 1 0 0", "tick 5");
    }

    @Test
    void aShipInFlightShowsItsHullAndWeaponItsExhaustRibbonsAndItsCockpitPanel() {
        Game game = flying().run("frame", "camera first");
        // The pilot, hull and weapon (6 quads each), two engines of four 24-segment ribbons, the panel's plate and gauge.
        assertTrue(game.output().contains("frame Level Main: <entity_cutout 6> <entity_cutout 12> <ariente_ship_exhaust 192> <ariente_display_surface 7> \"CHARGE 50%\" <ariente_display_surface 10>\n"), game.output());
    }

    @Test
    void theChargeGaugeIsRedUpToATenthAmberUpToAQuarterCyanAboveAndEmptyTellsToLand() {
        Game game = flying();
        // The status is cut to the gauge's width.
        List<String> shown = new ArrayList<>();
        // These are 0%, exactly 10%, exactly 25% and 26% of 1200000. The bounds are inclusive, so
        // 10% is still red and 25% is still amber.
        for (int charge : new int[] {0, 120000, 300000, 312000}) {
            game.entity(FluxShipEntity.class).setCharge(charge);
            game.run("tick", "frame");
            // The first text of the first draw is the gauge's status line.
            SubmitNodeStorage.Text status = RenderSystem.getDevice().passes.get(0).drawn().get(0).texts.get(0);
            shown.add(status.text() + " " + Integer.toHexString(status.color()));
        }
        game.run("camera first");
        assertEquals(List.of("NO POWER - LAND TO RECHARGE ffff6050", "CHARGE 10% ffff6050", "CHARGE 25% ffffcf60",
                "CHARGE 26% ff70edff"), shown);
    }
}
