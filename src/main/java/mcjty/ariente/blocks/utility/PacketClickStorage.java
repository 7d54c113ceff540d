package mcjty.ariente.blocks.utility;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: a creative player's left click on a slot of a block inventory. */
public record PacketClickStorage(BlockPos pos, int slot) implements CustomPacketPayload {

    /**
     * The payload id, which must be the same on client and server.
     */
    public static final Type<PacketClickStorage> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ariente", "packet_click_storage"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketClickStorage> CODEC = StreamCodec.ofMember(PacketClickStorage::toBytes, PacketClickStorage::new);

    public PacketClickStorage(RegistryFriendlyByteBuf buffer) {
        // Reads in the order toBytes writes: the position, then the slot.
        this(buffer.readBlockPos(), buffer.readInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void toBytes(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
        buffer.writeInt(slot);
    }

    /**
     * enqueueWork moves the extraction from the network thread to the main server thread, where
     * the world may be changed.
     */
    public void handle(IPayloadContext context) {
        // The server checks the player's own aim again before handing anything over.
        context.enqueueWork(() -> BlockInventoryInteraction.extract(context.player(), pos, slot));
    }
}
