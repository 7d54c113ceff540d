/*
 * A client-to-server request about a storage cube's hologram GUI, naming the cube by block
 * position and the hologram by entity id. The short constructor fills the unused transfer fields
 * with -1, -1 and 0, and revision with 0. The handler runs on the server thread, requires a loaded
 * chunk holding a StorageCubeTile, then dispatches on Action. CLOSE unsubscribes without further
 * checks; every other action must pass canUse first. Transfers and sorts carry the revision the
 * client last saw, and each is followed by a refresh to that player.
 */
package mcjty.ariente.blocks.storagecube;

import mcjty.hologui.gui.HoloGuiEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketStorageCubeAction(BlockPos pos, int entityId, Action action, int source, int destination,
                                      int amount, long revision) implements CustomPacketPayload {

    public static final Type<PacketStorageCubeAction> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("ariente", "packet_storage_cube_action"));

    /**
     * The field order in toBytes must match the order the buffer constructor reads.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketStorageCubeAction> CODEC = StreamCodec.ofMember(PacketStorageCubeAction::toBytes, PacketStorageCubeAction::new);

    public PacketStorageCubeAction(BlockPos pos, int entityId, Action action) {
        this(pos, entityId, action, -1, -1, 0, 0);
    }

    public PacketStorageCubeAction(RegistryFriendlyByteBuf buf) {
        this(buf.readBlockPos(), buf.readVarInt(), buf.readEnum(Action.class),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarLong());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void toBytes(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeVarInt(entityId);
        buf.writeEnum(action);
        buf.writeVarInt(source);
        buf.writeVarInt(destination);
        buf.writeVarInt(amount);
        buf.writeVarLong(revision);
    }

    public void handle(IPayloadContext context) {
        // The work is queued onto the server thread so that world and tile access does not run on
        // the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null || !player.level().hasChunkAt(pos)) {
                return;
            }
            BlockEntity blockEntity = player.level().getBlockEntity(pos);
            if (!(blockEntity instanceof StorageCubeTile tile)) {
                return;
            }
            // Handled before canUse, so leaving the GUI does not depend on passing the use check.
            if (action == Action.CLOSE) {
                tile.unsubscribe(player, entityId);
                return;
            }
            if (!tile.canUse(player, entityId)) {
                return;
            }
            if (action == Action.DISMISS) {
                tile.unsubscribe(player, entityId);
                ((HoloGuiEntity) player.level().getEntity(entityId)).discard();
            } else if (action == Action.SUBSCRIBE) {
                tile.subscribe(player, entityId);
            } else if (action == Action.TRANSFER || action == Action.QUICK_MOVE) {
                // The same call serves both actions, and the boolean selects quick-move behaviour.
                tile.transfer(player, entityId, revision, source, destination, amount, action == Action.QUICK_MOVE);
                // Runs after every transfer or sort whatever its outcome, so the client resyncs
                // even when the tile did nothing.
                tile.refresh(player, entityId);
            } else if (action == Action.SORT_NAME || action == Action.SORT_COUNT) {
                tile.sort(player, entityId, revision, action == Action.SORT_COUNT);
                tile.refresh(player, entityId);
            }
        });
    }

    /**
     * writeEnum sends the ordinal, so reordering these constants changes the wire format.
     */
    public enum Action {
        SUBSCRIBE, CLOSE, DISMISS, TRANSFER, QUICK_MOVE,
        SORT_NAME, SORT_COUNT
    }
}
