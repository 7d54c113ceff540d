/*
 * Carries one fragment of a display snapshot from server to client, tagged with base position,
 * layout version, module index and snapshot version, plus the full size and this fragment's
 * offset. The compact constructor checks every fragment, whether it is built directly or decoded
 * from the buffer, and an invalid one throws. Handling passes the fragment to
 * DisplayDataReceiver.receive on the main thread.
 */
package mcjty.ariente.display;

import mcjty.ariente.display.client.DisplayDataReceiver;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** One fragment of at most 32 KiB of a display snapshot of up to 2 MiB. */
public record PacketDisplayData(BlockPos pos, long layoutVersion, int index, int snapshotVersion, int totalBytes, int offset,
                                byte[] data) implements CustomPacketPayload {

    public static final Type<PacketDisplayData> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ariente", "packet_display_data"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketDisplayData> CODEC = StreamCodec.ofMember(PacketDisplayData::toBytes, PacketDisplayData::new);

    public PacketDisplayData {
        // A fragment must start on a FRAGMENT_BYTES boundary inside totalBytes and be full size
        // unless it is the last. With a 32768-byte fragment size, totalBytes 70000 gives offsets
        // 0, 32768 and 65536 with lengths 32768, 32768 and 4464.
        if (index < 0 || index >= DisplayBaseTile.MAX_MODULES ||
                snapshotVersion < 0 || totalBytes < 1 || totalBytes > DisplayDataCodec.MAX_SNAPSHOT_BYTES || offset < 0 ||
                offset % DisplayDataCodec.FRAGMENT_BYTES != 0 || offset >= totalBytes || data.length != Math.min(DisplayDataCodec.FRAGMENT_BYTES, totalBytes - offset)) {
            throw new IllegalArgumentException("Invalid display snapshot fragment");
        }
    }

    public PacketDisplayData(final RegistryFriendlyByteBuf buffer) {
        // Index is read as an unsigned byte to match writeByte, and readByteArray refuses arrays
        // longer than FRAGMENT_BYTES before the constructor checks run.
        this(buffer.readBlockPos(), buffer.readLong(), buffer.readUnsignedByte(), buffer.readVarInt(), buffer.readVarInt(),
                buffer.readVarInt(), buffer.readByteArray(DisplayDataCodec.FRAGMENT_BYTES));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void toBytes(final RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
        buffer.writeLong(layoutVersion);
        buffer.writeByte(index);
        buffer.writeVarInt(snapshotVersion);
        buffer.writeVarInt(totalBytes);
        buffer.writeVarInt(offset);
        buffer.writeByteArray(data);
    }

    public void handle(final IPayloadContext context) {
        context.enqueueWork(() -> DisplayDataReceiver.receive(this));
    }
}
