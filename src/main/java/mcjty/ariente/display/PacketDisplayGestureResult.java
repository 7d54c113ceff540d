/*
 * Sent from server to client to close a gesture ticket, carrying the ticket and either a target
 * base with an x, y position or no target. On the client it is passed to
 * DisplayModuleDrag.complete on the main thread.
 */
package mcjty.ariente.display;

import java.util.UUID;

import mcjty.ariente.display.client.DisplayModuleDrag;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server's answer to a module gesture: the target display and position, or no target. */
public record PacketDisplayGestureResult(UUID ticket, BlockPos target, int x, int y) implements CustomPacketPayload {

    public static final Type<PacketDisplayGestureResult> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ariente", "packet_display_gesture_result"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketDisplayGestureResult> CODEC = StreamCodec.ofMember(PacketDisplayGestureResult::toBytes, PacketDisplayGestureResult::new);

    public PacketDisplayGestureResult(final RegistryFriendlyByteBuf buffer) {
        // A presence flag is read before the optional position, matching toBytes, and the two
        // coordinates follow in both cases.
        this(buffer.readUUID(), buffer.readBoolean() ? buffer.readBlockPos() : null, buffer.readVarInt(), buffer.readVarInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void toBytes(final RegistryFriendlyByteBuf buffer) {
        buffer.writeUUID(ticket);
        buffer.writeBoolean(target != null);
        if (target != null) buffer.writeBlockPos(target);
        // VarInt keeps small non-negative coordinates short, while negative values still encode,
        // using five bytes each.
        buffer.writeVarInt(x);
        buffer.writeVarInt(y);
    }

    public void handle(final IPayloadContext context) {
        context.enqueueWork(() -> DisplayModuleDrag.complete(ticket, target, x, y));
    }
}
