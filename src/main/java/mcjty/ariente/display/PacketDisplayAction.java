/*
 * Handles, on the server, a player's click on a display base, given the base position, the hand
 * and whether it was a left click. The server recomputes the ray hit from its own view of the
 * player and finds the module under it. A shift right-click removes that module. A plain right
 * click with a display module item installs it, but only where no module was hit. A left click on
 * a module is passed to that module's type.
 */
package mcjty.ariente.display;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-side display click: install a held module, shift-remove a module, or interact with one. */
public record PacketDisplayAction(BlockPos base, InteractionHand hand, boolean leftClick) implements CustomPacketPayload {

    public static final Type<PacketDisplayAction> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ariente", "packet_display_action"));
    /**
     * The codec writes with toBytes and reads with the buffer constructor, so both must keep the
     * same field order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketDisplayAction> CODEC = StreamCodec.ofMember(PacketDisplayAction::toBytes, PacketDisplayAction::new);

    public PacketDisplayAction(final RegistryFriendlyByteBuf buffer) {
        this(buffer.readBlockPos(), buffer.readEnum(InteractionHand.class), buffer.readBoolean());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void toBytes(final RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(base);
        buffer.writeEnum(hand);
        buffer.writeBoolean(leftClick);
    }

    public void handle(final IPayloadContext context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = (ServerPlayer) context.player();
            // Spectators, players lacking a player and positions in unloaded chunks are dropped
            // before the block entity is touched.
            if (player == null || player.isSpectator() || !player.level().hasChunkAt(base)) return;
            if (!(player.level().getBlockEntity(base) instanceof DisplayBaseTile tile) || !player.level().mayInteract(player, base)) return;
            // Reach is the player's block interaction range capped at 8 blocks, and the packet
            // carries no display position, so the hit comes only from the server-side ray.
            final DisplayGeometry.Hit hit = DisplayGeometry.intersect(tile, player, Math.min(8.0, player.blockInteractionRange()));
            if (hit == null) return;
            final DisplayGeometry.ModuleHit module = DisplayGeometry.moduleAt(hit);
            if (!leftClick && player.isShiftKeyDown()) {
                if (module != null) module.owner().removeModule(player, module.module());
                return;
            }
            // A right click on an existing module does nothing, so installs never land on a module
            // and only left clicks reach interact.
            if (!leftClick && module != null) return;
            final ItemStack held = player.getItemInHand(hand);
            if (!leftClick && held.getItem() instanceof DisplayModuleItem) tile.install(player, hand, hit);
            else if (module != null) module.module().type().interact(player, module.module().stack(), module.module().snapshot(), leftClick, module.x(), module.y());
        });
    }
}
