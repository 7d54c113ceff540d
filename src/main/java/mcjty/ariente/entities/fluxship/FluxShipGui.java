/*
 * Builds the pilot's 8×8 hologram panel: a title, live speed and altitude readouts read from the
 * ship the hologram entity rides, the firing key, and control hints whose text comes from
 * FluxShipClient suppliers. Positions and sizes are in panel units, and the text scale shrinks
 * down the panel, from 0.5 for the title to 0.25 for the last hint.
 */
package mcjty.ariente.entities.fluxship;

import mcjty.ariente.Ariente;
import mcjty.ariente.gui.CompactNumber;
import mcjty.hologui.api.IColor;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public class FluxShipGui {

    private static final IColor LABEL_COLOR = () -> 0xFFB8F4FF;
    private static final IColor VALUE_COLOR = () -> 0xFFFFFFFF;

    /**
     * Value and hint components use getters or suppliers, so they keep updating after the panel is
     * built; only the labels are fixed strings.
     */
    public static IGuiComponent<?> createGui(Player player) {
        IGuiComponentRegistry registry = Ariente.guiHandler.getComponentRegistry();
        return registry.panel((0.0), (0.0), (8.0), (8.0))
                .add(registry.text((0.3), (0.2), (7.4), (0.6))
                        .text("FLUX SHIP").scale(0.5f).color(LABEL_COLOR))
                .add(registry.text((0.3), (1.0), (3.2), (0.6))
                        .text("Speed km/h").scale(0.35f).color(LABEL_COLOR))
                .add(new CompactNumber((0.3), (1.6), (3.2), (0.8)).name("ship_speed").color(VALUE_COLOR)
                        .getter((p, holo) -> {
                            // Reads the ship through the vehicle of the hologram's own entity. It
                            // shows 0 whenever that entity is not riding a flux ship.
                            var vehicle = holo.getEntity().getVehicle();
                            // getSpeed is scaled by 3.6 and rounded for the km/h label; a speed of
                            // 10 shows 36.
                            return vehicle instanceof FluxShipEntity ship ? Math.round(ship.getSpeed() * 3.6f) : 0;
                        }))
                .add(registry.text((4.8), (1.0), (2.9), (0.6))
                        .text("Altitude (Y)").scale(0.35f).color(LABEL_COLOR))
                .add(new CompactNumber((4.8), (1.6), (2.9), (0.8)).name("ship_altitude").color(VALUE_COLOR)
                        .getter((p, holo) -> {
                            var vehicle = holo.getEntity().getVehicle();
                            // Floors the ship's Y, so 64.9 shows 64 and −0.5 shows −1.
                            return vehicle instanceof FluxShipEntity ship ? Mth.floor(ship.getY()) : 0;
                        }))
                .add(registry.text((0.3), (2.7), (7.4), (0.6)).name("ship_fire")
                        .text(FluxShipClient::firingKey).scale(0.35f).color(LABEL_COLOR))
                .add(registry.text((0.3), (5.7), (7.4), (0.5))
                        .text(() -> FluxShipClient.movementKeys() + "   " + FluxShipClient.turnKeys()).scale(0.3f).color(LABEL_COLOR))
                .add(registry.text((0.3), (6.25), (7.4), (0.5))
                        .text(FluxShipClient::flightHint).scale(0.26f).color(LABEL_COLOR))
                .add(registry.text((0.3), (6.8), (7.4), (0.5))
                        .text(() -> FluxShipClient.dismountKey() + " | Release controls to hover").scale(0.25f).color(LABEL_COLOR));
    }

}
