package mcjty.ariente.blocks.purifier.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.blocks.purifier.PurifierTubeTile;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class PurifierRingParticleTest {

    private static List<PurifierRingParticle> rings() {
        // All live particles of the engine, narrowed to the rings.
        return Minecraft.getInstance().particleEngine.particles.stream().filter(PurifierRingParticle.class::isInstance)
                .map(PurifierRingParticle.class::cast).toList();
    }

    @Test
    void aRunningLineShowsTheOreTurningRawInItsTubesCircledByRingParticlesThatDieWhenItStops() {
        // Two tubes along z south of the start: their rings turn in the x-y plane about their centres.
        Game game = new Game().rig("purifier_start", 64, 64).run("place 0 64 3 purifier_tube", "place 0 64 4 purifier_tube",
                "place 0 64 5 purifier_finish", "give minecraft:iron_ore 2", "use 0 64 2 north", "gui dclick playerslots 0", "tick 41", "frame");
        // Half way (fraction 0.5 of two tubes): the second tube draws the ore and three raw copies of the yield.
        assertTrue(game.output().contains("frame Level Main: [minecraft:item/iron_ore] [minecraft:item/raw_iron] [minecraft:item/raw_iron] [minecraft:item/raw_iron] \"?\""), game.output());
        List<PurifierRingParticle> rings = rings();
        assertFalse(rings.isEmpty());
        // The tubes run along z, so every ring uses the z sprite.
        assertTrue(game.output().contains("frame particles: " + rings.size() + " PurifierRingParticle [ariente:particle/purifier_ring_z]"), game.output());
        for (PurifierRingParticle ring : rings) {
            double z = ring.getZ();
            // Ring centres lie on the tube centres at z 3.5 and 4.5.
            assertTrue(z == 3.5 || z == 4.5, "z " + z);
            // Each ring stays at RING_RADIUS from the tube axis at x 0.5 and y 64.5.
            assertEquals(PurifierTubeTile.RING_RADIUS, Math.hypot(ring.getX() - 0.5, ring.getY() - 64.5), 1e-9);
        }
        // Without its start the line stops; the client's tubes are told and their rings go at once.
        game.run("break 0 64 2", "tick 2");
        // Checked right after the ticks that follow the break, with no wait for rings to fade.
        assertTrue(rings().isEmpty());
    }
}
