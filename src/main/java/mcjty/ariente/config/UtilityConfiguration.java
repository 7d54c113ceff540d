/*
 * Adds one client setting in a "utility" section: whether the flux ship is steered with the mouse,
 * true by default.
 */
package mcjty.ariente.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class UtilityConfiguration {

    public static ModConfigSpec.BooleanValue FLUX_SHIP_MOUSE_CONTROL;

    public static void init(ModConfigSpec.Builder client) {
        client.comment("Utility settings").push("utility");

        FLUX_SHIP_MOUSE_CONTROL = client
                .comment("Steer the flux ship with the mouse while piloting")
                .define("fluxShipMouseControl", true);

        client.pop();
    }
}
