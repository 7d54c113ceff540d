/*
 * A server-to-client update of a storage cube's slots for one hologram. It carries the inventory
 * size, a revision, a reply flag and a list of changed slots with their stacks. On the main thread
 * the handler passes the whole packet to StorageCubeClient.receive. On the wire the entries are a
 * count followed by pairs of slot and optional stack.
 */
package mcjty.ariente.blocks.storagecube;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.blocks.storagecube.client.StorageCubeClient;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketStorageCubeData(BlockPos pos, int entityId, int size, long revision, boolean reply,
                                    List<Entry> changes) implements CustomPacketPayload {

    public static final Type<PacketStorageCubeData> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("ariente", "packet_storage_cube_data"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketStorageCubeData> CODEC = StreamCodec.ofMember(PacketStorageCubeData::toBytes, PacketStorageCubeData::new);

    public PacketStorageCubeData(RegistryFriendlyByteBuf buf) {
        this(buf.readBlockPos(), buf.readVarInt(), buf.readVarInt(), buf.readVarLong(),
                buf.readBoolean(), readEntries(buf));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static List<Entry> readEntries(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        // Checks the count from the wire before allocating; any value outside 0 to 156 throws,
        // which fails the decode.
        if (count < 0 || count > 156) {
            throw new IllegalArgumentException("Invalid storage update size");
        }
        List<Entry> changes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // The optional codec also carries empty stacks, so a slot that was emptied can be
            // sent.
            changes.add(new Entry(buf.readVarInt(), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)));
        }
        return changes;
    }

    public void toBytes(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeVarInt(entityId);
        buf.writeVarInt(size);
        buf.writeVarLong(revision);
        buf.writeBoolean(reply);
        // The reader rejects more than 156 entries, so senders must keep each change list within
        // that size.
        buf.writeVarInt(changes.size());
        for (Entry entry : changes) {
            buf.writeVarInt(entry.slot());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, entry.stack());
        }
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> StorageCubeClient.receive(this));
    }

    public record Entry(int slot, ItemStack stack) {}
}
