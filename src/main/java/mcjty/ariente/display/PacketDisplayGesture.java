/*
 * Sent from client to server to move an installed module by gesture, naming the source base, the
 * module, a ticket and one Action. CANCEL drops the ticket at once. Other actions rebuild a look
 * vector from the sent yaw and pitch and pass it to DisplayGesture. A BEGIN that fails, and every
 * RELEASE, is answered with a PacketDisplayGestureResult for the same ticket, whose target is null
 * when nothing moved, while KEEP_ALIVE gets no reply.
 */
package mcjty.ariente.display;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Gesture on an installed module: begins, keeps alive, releases or cancels a move ticket. */
public record PacketDisplayGesture(BlockPos source, UUID module, UUID ticket, Action action, float yaw, float pitch,
                                   boolean dragged, boolean allowDrop) implements CustomPacketPayload {

    public static final Type<PacketDisplayGesture> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ariente", "packet_display_gesture"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketDisplayGesture> CODEC = StreamCodec.ofMember(PacketDisplayGesture::toBytes, PacketDisplayGesture::new);

    public PacketDisplayGesture(final RegistryFriendlyByteBuf buffer) {
        this(buffer.readBlockPos(), buffer.readUUID(), buffer.readUUID(), buffer.readEnum(Action.class), buffer.readFloat(), buffer.readFloat(), buffer.readBoolean(), buffer.readBoolean());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void toBytes(final RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(source);
        buffer.writeUUID(module);
        buffer.writeUUID(ticket);
        buffer.writeEnum(action);
        buffer.writeFloat(yaw);
        buffer.writeFloat(pitch);
        buffer.writeBoolean(dragged);
        buffer.writeBoolean(allowDrop);
    }

    public void handle(final IPayloadContext context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            // CANCEL needs no rotation, so it is handled before the angle check and still works
            // with invalid angles.
            if (action == Action.CANCEL) {
                DisplayGesture.cancel(player, ticket);
                return;
            }
            // Rejects NaN, infinite and out-of-range pitch, while yaw may be any finite value and
            // is wrapped into -180..180 before the direction is built.
            if (!Float.isFinite(yaw) || !Float.isFinite(pitch) || pitch < -90.0F || pitch > 90.0F) return;
            final Vec3 look = Vec3.directionFromRotation(pitch, Mth.wrapDegrees(yaw));
            if (action == Action.BEGIN) {
                // A failed begin gets an immediate reply with no target.
                if (!DisplayGesture.begin(player, source, module, ticket, look)) reply(player, null);
            } else if (action == Action.KEEP_ALIVE) {
                DisplayGesture.keepAlive(player, source, module, ticket);
            } else reply(player, DisplayGesture.finish(player, source, module, ticket, look, dragged, allowDrop));
        });
    }

    /**
     * A null move encodes as a null target with x and y 0, and otherwise sends the target tile's
     * position and the module coordinates.
     */
    private void reply(final ServerPlayer player, final DisplayGeometry.DragPosition moved) {
        PacketDistributor.sendToPlayer(player, new PacketDisplayGestureResult(ticket,
                moved == null ? null : moved.target().getBlockPos(), moved == null ? 0 : moved.x(), moved == null ? 0 : moved.y()));
    }

    /**
     * writeEnum sends the ordinal, so reordering these constants changes the wire format.
     */
    public enum Action { BEGIN, RELEASE, CANCEL, KEEP_ALIVE }
}
