/*
 * Turns client mouse input into flux ship steering. sample returns an Aim that either steers from
 * the player's view, with pitch clamped to ±55°, or holds the ship's heading while the pilot looks
 * around freely. Static fields remember the ship being controlled, whether free-look is on, and
 * the held pitch. Changing ships, or turning the config option off, resets this state and hands
 * control flags back to the ship.
 */
package mcjty.ariente.entities.fluxship;

import mcjty.ariente.bindings.KeyBindings;
import mcjty.ariente.config.UtilityConfiguration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

public class FluxShipMouseControls {

    public record Aim(boolean flight, boolean steering, float yaw, float pitch) {}

    private static FluxShipEntity currentShip;

    private static boolean lookingAround;

    private static float heldPitch;

    public static Aim sample(FluxShipEntity ship, boolean active, int keyTurn) {
        Minecraft mc = Minecraft.getInstance();
        if (!UtilityConfiguration.FLUX_SHIP_MOUSE_CONTROL.get()) {
            reset();
            return new Aim(false, false, 0, 0);
        }
        if (currentShip != ship) {
            reset();
            currentShip = ship;
            recenter(ship);
        }

        if (!active) KeyBindings.shipFreeLook.release();
        boolean look = !active || KeyBindings.shipFreeLook.isDown();
        ship.setLocalMouseControls(true, look || keyTurn != 0);

        if (look) {
            // Hold the ship's pitch from the moment looking around started.
            if (!lookingAround) heldPitch = ship.getXRot();
            lookingAround = true;
            return new Aim(true, false, ship.getYRot(), heldPitch);
        }
        // Leaving free-look snaps the view back to the ship's heading before steering resumes.
        if (lookingAround) {
            recenter(ship);
            lookingAround = false;
        }
        heldPitch = Mth.clamp(mc.player.getXRot(), -55, 55);
        // Writes the clamped pitch back, so the player's camera can't pass ±55°.
        mc.player.setXRot(heldPitch);
        return new Aim(true, true, mc.player.getYRot(), heldPitch);
    }

    public static boolean isLookingAround() {
        return lookingAround;
    }

    private static void recenter(FluxShipEntity ship) {
        LocalPlayer player = Minecraft.getInstance().player;
        player.setYRot(ship.getYRot());
        // Old rotations are set too, so interpolation doesn't sweep the view across the snap.
        player.yRotO = player.getYRot();
        player.setXRot(ship.getXRot());
        player.xRotO = player.getXRot();
        heldPitch = player.getXRot();
    }

    public static void reset() {
        if (currentShip != null) currentShip.setLocalMouseControls(false, true);
        currentShip = null;
        lookingAround = false;
    }
}
