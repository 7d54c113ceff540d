package mcjty.ariente.entities.fluxship;

import mcjty.ariente.Ariente;
import mcjty.ariente.bindings.KeyBindings;
import mcjty.ariente.config.UtilityConfiguration;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * The pilot's side of the flux ship (client): its input loop and the key labels the ship's panel
 * shows.
 */
@EventBusSubscriber(modid = Ariente.MODID, value = Dist.CLIENT)
public final class FluxShipClient {

    private FluxShipClient() {
    }

    /**
     * Each client tick while the local player controls a flux ship, its held flight keys and mouse
     * aim go to the server. When it stops, the server drops the last input after 5 ticks.
     */
    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Being a passenger without control counts as not piloting and also clears the mouse
        // state.
        if (mc.player == null || !(mc.player.getVehicle() instanceof FluxShipEntity ship) || ship.getControllingPassenger() != mc.player) {
            FluxShipMouseControls.reset();
            return;
        }
        // A paused game (a menu open) holds no keys.
        boolean active = !mc.isPaused();
        // Turn comes first because the mouse sample takes it as input.
        int turn = axis(active, KeyBindings.shipRight, KeyBindings.shipLeft);
        FluxShipMouseControls.Aim aim = FluxShipMouseControls.sample(ship, active, turn);
        // Sent every tick, even paused with all inputs off, so the server's input stays current.
        ClientPacketDistributor.sendToServer(new PacketShipAction(axis(active, KeyBindings.shipForward, KeyBindings.shipBack), turn,
                axis(active, KeyBindings.shipUp, KeyBindings.shipDown), active && KeyBindings.shipFire.isDown(),
                aim.flight(), aim.steering(), aim.yaw(), aim.pitch()));
    }

    // 1 for the first key, -1 for the second, 0 for both or neither
    private static int axis(boolean active, KeyMapping positive, KeyMapping negative) {
        // Both keys held: 1 - 1 = 0.
        return active ? (positive.isDown() ? 1 : 0) - (negative.isDown() ? 1 : 0) : 0;
    }

    public static String firingKey() {
        return key(KeyBindings.shipFire) + " Fire";
    }

    public static String movementKeys() {
        return key(KeyBindings.shipForward) + "/" + key(KeyBindings.shipBack) + " Forward/Back";
    }

    public static String turnKeys() {
        return key(KeyBindings.shipLeft) + "/" + key(KeyBindings.shipRight) + " Turn";
    }

    public static String flightHint() {
        String climb = key(KeyBindings.shipUp) + "/" + key(KeyBindings.shipDown) + " Up/Down";
        // The mouse and free-look hint shows only when mouse control is enabled in the config.
        return UtilityConfiguration.FLUX_SHIP_MOUSE_CONTROL.get()
                ? climb + ", the mouse steers, hold " + key(KeyBindings.shipFreeLook) + " to look around"
                : climb;
    }

    public static String dismountKey() {
        return key(Minecraft.getInstance().options.keyShift) + " Dismount";
    }

    private static String key(KeyMapping mapping) {
        // The bound key's translated name in square brackets.
        return "[" + mapping.getTranslatedKeyMessage().getString() + "]";
    }
}
