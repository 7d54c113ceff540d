package mcjty.ariente.bindings;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * The flux ship's keys (client). Flight uses its own bindings so they can be moved away from the
 * walking keys; sneaking still dismounts.
 */
public class KeyBindings {

    public static final String CATEGORY = "key.categories.ariente";

    public static final KeyMapping shipForward = new KeyMapping("key.ariente.ship_forward", InputConstants.KEY_W, CATEGORY);
    public static final KeyMapping shipBack = new KeyMapping("key.ariente.ship_back", InputConstants.KEY_S, CATEGORY);
    public static final KeyMapping shipLeft = new KeyMapping("key.ariente.ship_left", InputConstants.KEY_A, CATEGORY);
    public static final KeyMapping shipRight = new KeyMapping("key.ariente.ship_right", InputConstants.KEY_D, CATEGORY);
    public static final KeyMapping shipUp = new KeyMapping("key.ariente.ship_up", InputConstants.KEY_SPACE, CATEGORY);
    public static final KeyMapping shipDown = new KeyMapping("key.ariente.ship_down", InputConstants.KEY_LCONTROL, CATEGORY);
    public static final KeyMapping shipFire = new KeyMapping("key.ariente.ship_fire", InputConstants.KEY_R, CATEGORY);
    /** Held to look around without steering the ship in mouse flight. */
    public static final KeyMapping shipFreeLook = new KeyMapping("key.ariente.ship_free_look", InputConstants.KEY_LALT, CATEGORY);
}
