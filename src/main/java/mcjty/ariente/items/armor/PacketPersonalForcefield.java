/*
 * Carries a forcefield wearer's entity id, cooldown end and last hit time from server to client.
 * toBytes writes the int and two longs in that order, and the buffer constructor reads them back
 * in the same order, so the two must change together. On receipt, the state update is queued as
 * work on the game thread. It is skipped when the client's level has no living entity with that
 * id.
 */
package mcjty.ariente.items.armor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server to client: a forcefield wearer's cooldown end and last hit (game times), after an absorbed hit. */
public record PacketPersonalForcefield(int entityId, long cooldownUntil, long lastHit) implements CustomPacketPayload {

    public static final Type<PacketPersonalForcefield> TYPE = new Type<>(Identifier.fromNamespaceAndPath("ariente", "packet_personal_forcefield"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketPersonalForcefield> CODEC = StreamCodec.ofMember(PacketPersonalForcefield::toBytes, PacketPersonalForcefield::new);

    public PacketPersonalForcefield(RegistryFriendlyByteBuf buffer) {
        this(buffer.readInt(), buffer.readLong(), buffer.readLong());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void toBytes(RegistryFriendlyByteBuf buffer) {
        buffer.writeInt(entityId);
        buffer.writeLong(cooldownUntil);
        buffer.writeLong(lastHit);
    }

    public void handle(IPayloadContext context) {
        // The client's copy of the wearer, if it has one, takes the server's state.
        context.enqueueWork(() -> {
            // The client may not know the entity, for example when it is out of range, so a
            // missing or non-living entity is ignored.
            if (context.player().level().getEntity(entityId) instanceof LivingEntity wearer) {
                PersonalForcefield.updateState(wearer, cooldownUntil, lastHit);
            }
        });
    }
}
