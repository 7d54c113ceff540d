/*
 * Checks the engine loop sounds of a flux ship: one for the pilot, recognised by a toString ending
 * in (relative), and one for onlookers. flying() places a charged ship from the hand, boards it
 * and flies it. follow then ticks and checks that on each tick the volume moves toward
 * sqrt(exhaust) times the listener's factor by at most 0.03, and the pitch moves toward 0.85 + 0.3
 * * exhaust by at most 0.01. Both loops must end once the ship is gone or silent.
 */
package mcjty.ariente.sounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.entities.fluxship.FluxShipEntity;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class MovingSoundFluxShipTest {

    /** A charged ship placed from the player's hand, boarded and flown forward and up. */
    private static Game flying() {
        Game game = new Game().run("place 0 63 2 ore_silver", "tp 0.5 64 0.5 0 0");
        ItemStack stack = new ItemStack(Registration.FLUX_SHIP.get());
        ItemData.update(stack, tag -> tag.putInt("FluxShipCharge", 600000));
        game.main.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        return game.run("use 0 63 2", "useentity", "keys 1 0 1");
    }

    /** The pilot's (relative) loop or the onlookers' one. */
    private static MovingSoundFluxShip loop(boolean pilots) {
        return Minecraft.getInstance().getSoundManager().active().stream().filter(MovingSoundFluxShip.class::isInstance)
                .map(MovingSoundFluxShip.class::cast).filter(s -> s.toString().endsWith("(relative)") == pilots).findFirst().orElse(null);
    }

    /** Ticks on while the loop ticks, checking each tick's step toward the exhaust's volume (times the factor) and pitch. */
    private static MovingSoundFluxShip follow(Game game, int ticks, boolean pilots) {
        MovingSoundFluxShip loop = loop(pilots);
        // Onlookers hear at 0.4 against the pilot's 0.65.
        float factor = pilots ? 0.65F : 0.4F;
        for (int i = 0; i < ticks; i++) {
            float volume = loop.getVolume(), pitch = loop.getPitch();
            game.run("tick");
            // The exhaust is clamped to 0..1; at 0.25, for example, the pilot's volume heads for
            // sqrt(0.25) * 0.65 = 0.325 and the pitch for 0.925.
            float speed = Mth.clamp(loop.getShip().getExhaustStrength(1), 0, 1);
            assertEquals(Mth.approach(volume, Mth.sqrt(speed) * factor, 0.03F), loop.getVolume(), 1e-6);
            assertEquals(Mth.approach(pitch, 0.85F + speed * 0.3F, 0.01F), loop.getPitch(), 1e-6);
        }
        return loop;
    }

    @Test
    void thePilotHearsTheEngineFollowTheExhaustUntilTheShipIsGone() {
        Game game = flying().run("tick 2");
        MovingSoundFluxShip loop = follow(game, 20, true);
        assertTrue(loop.getVolume() > 0.3F, String.valueOf(loop.getVolume()));
        game.entity(FluxShipEntity.class).discard();
        game.run("tick");
        // Discarding the ship ends both loops within one tick.
        assertNull(loop(true));
        assertNull(loop(false));
    }

    @Test
    void onlookersHearItQuieterWhereTheShipIsAndASilentShipIsNotHeard() {
        // Dismounting after ten ticks turns the player into an onlooker.
        Game game = flying().run("tick 10", "dismount", "tick 2");
        MovingSoundFluxShip loop = follow(game, 5, false);
        FluxShipEntity ship = loop.getShip();
        // The onlooker's loop names the sound and the ship's current position.
        assertEquals(String.format("ariente:levitator at %s %s %s", ship.getX(), ship.getY(), ship.getZ()), loop.toString());
        // Silenced, it stops at once (while still flying) and does not start again.
        game.entity(FluxShipEntity.class).setSilent(true);
        for (String ticks : new String[] {"tick", "tick 20"}) {
            game.run(ticks);
            assertNull(loop(false));
            assertNull(loop(true));
        }
        // The ship still has exhaust, so the loop stopped because of the silence and not because
        // the engine had stopped.
        assertTrue(ship.getExhaustStrength(1) > 0.1F);
    }
}
