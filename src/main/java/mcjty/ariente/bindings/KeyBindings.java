package mcjty.ariente.bindings;

import com.mojang.blaze3d.platform.InputConstants;

import mcjty.ariente.Ariente;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * The flux ship's keys (client), registered with the game's options. Flight uses its own bindings
 * so they can be moved away from the walking keys; sneaking still dismounts.
 */
@EventBusSubscriber(modid = Ariente.MODID, value = Dist.CLIENT)
public class KeyBindings {

    /**
     * Translation key of the group these bindings are listed under in the controls options.
     */
    public static final String CATEGORY = "key.categories.ariente";

    /**
     * The defaults repeat the walking keys (W, S, A, D, space, left control), and players can
     * rebind them separately.
     */
    public static final KeyMapping shipForward = new KeyMapping("key.ariente.ship_forward", InputConstants.KEY_W, CATEGORY);
    public static final KeyMapping shipBack = new KeyMapping("key.ariente.ship_back", InputConstants.KEY_S, CATEGORY);
    public static final KeyMapping shipLeft = new KeyMapping("key.ariente.ship_left", InputConstants.KEY_A, CATEGORY);
    public static final KeyMapping shipRight = new KeyMapping("key.ariente.ship_right", InputConstants.KEY_D, CATEGORY);
    public static final KeyMapping shipUp = new KeyMapping("key.ariente.ship_up", InputConstants.KEY_SPACE, CATEGORY);
    public static final KeyMapping shipDown = new KeyMapping("key.ariente.ship_down", InputConstants.KEY_LCONTROL, CATEGORY);
    public static final KeyMapping shipFire = new KeyMapping("key.ariente.ship_fire", InputConstants.KEY_R, CATEGORY);
    /** Held to look around without steering the ship in mouse flight. */
    public static final KeyMapping shipFreeLook = new KeyMapping("key.ariente.ship_free_look", InputConstants.KEY_LALT, CATEGORY);

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // A new binding must be added to this list to show up in the controls options.
        for (KeyMapping mapping : new KeyMapping[] {shipForward, shipBack, shipLeft, shipRight, shipUp, shipDown, shipFire, shipFreeLook}) {
            event.register(mapping);
        }
    }
}
