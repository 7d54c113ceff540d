/*
 * Sent from client to server to ask for a display's data, carrying the base position, the layout
 * version and an int of modules, and passed to DisplayDataSender.request on the server thread for
 * the sender.
 */
package mcjty.ariente.display;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client request for the display data of a tile layout. */
public record PacketRequestDisplayData(BlockPos pos, long layoutVersion, int modules) implements CustomPacketPayload {

    public static final Type<PacketRequestDisplayData> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ariente", "packet_request_display_data"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketRequestDisplayData> CODEC = StreamCodec.ofMember(PacketRequestDisplayData::toBytes, PacketRequestDisplayData::new);

    /**
     * Field order must match toBytes: position, long layout version, int module mask.
     */
    public PacketRequestDisplayData(final RegistryFriendlyByteBuf buffer) {
        this(buffer.readBlockPos(), buffer.readLong(), buffer.readInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Unlike the VarInts in PacketDisplayData, the long and int here are fixed width, so 12 bytes
     * always follow the position.
     */
    public void toBytes(final RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
        buffer.writeLong(layoutVersion);
        buffer.writeInt(modules);
    }

    public void handle(final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Packets with no player are ignored, and the cast relies on this handler running on
            // the server.
            if (context.player() != null) DisplayDataSender.request((ServerPlayer) context.player(), this);
        });
    }
}
