/*
 * Carries one set of pilot controls from client to server: three axis values, a fire flag, two
 * mouse-mode flags, and a yaw and pitch. toBytes writes the fields in a fixed order, and the
 * buffer constructor reads them back in that same order; CODEC joins the two. On the receiving
 * side, handle queues the work and passes the input to the flux ship the sender is riding. If the
 * sender is not riding one, the packet is dropped.
 */
package mcjty.ariente.entities.fluxship;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketShipAction implements CustomPacketPayload {

    public static final Type<PacketShipAction> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ariente", "packet_ship_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketShipAction> CODEC = StreamCodec.ofMember(
            (m, buf) -> m.toBytes(buf),
            buf -> new PacketShipAction(buf));

    /**
     * forward, turn and vertical travel as single signed bytes, so only -128..127 survives the
     * trip; for example, 200 arrives as -56.
     */
    private final int forward;
    private final int turn;
    private final int vertical;
    private final boolean firing;
    private final boolean mouseFlight;
    private final boolean mouseSteering;
    private final float yaw;
    private final float pitch;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The shorter constructors fill the rest with defaults: not firing, both mouse modes off, and
     * yaw and pitch at 0.
     */
    public PacketShipAction(int forward, int turn, int vertical) {
        this(forward, turn, vertical, false);
    }

    public PacketShipAction(int forward, int turn, int vertical, boolean firing) {
        this(forward, turn, vertical, firing, false, false, 0f, 0f);
    }

    public PacketShipAction(int forward, int turn, int vertical, boolean firing,
                            boolean mouseFlight, boolean mouseSteering, float yaw, float pitch) {
        this.forward = forward;
        this.turn = turn;
        this.vertical = vertical;
        this.firing = firing;
        this.mouseFlight = mouseFlight;
        this.mouseSteering = mouseSteering;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public PacketShipAction(RegistryFriendlyByteBuf buf) {
        // The reads must match toBytes field for field. If one line is swapped, every later value
        // is read from the wrong bytes.
        this(
                buf.readByte(),
                buf.readByte(),
                buf.readByte(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readFloat(),
                buf.readFloat()
        );
    }

    public void toBytes(RegistryFriendlyByteBuf buf) {
        buf.writeByte(forward);
        buf.writeByte(turn);
        buf.writeByte(vertical);
        buf.writeBoolean(firing);
        buf.writeBoolean(mouseFlight);
        buf.writeBoolean(mouseSteering);
        buf.writeFloat(yaw);
        buf.writeFloat(pitch);
    }

    public void handle(IPayloadContext ctx) {
        // The handler's work is queued so that the ship's input is applied in enqueued work rather
        // than directly on the receiving thread.
        ctx.enqueueWork(() -> {
            // The cast expects the packet to arrive on the server side; the null check skips
            // contexts without a player.
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player != null) {
                if (player.getVehicle() instanceof FluxShipEntity ship) {
                    ship.handleInput(player, forward, turn, vertical, firing, mouseFlight, mouseSteering, yaw, pitch);
                }
            }
        });
    }
}
