// Stand-in for the game's entity tracking between the integrated server and its client (the server's
// ServerEntity and the client's handling of what it sends). Each client tick the client level gets a copy of
// each new server entity (made by its type, with its extra spawn data; types that cannot be made are not
// sent), the entity events, then for each entity the synched data that changed, its equipment, its vehicle, its removal, and
// every update interval of its type its position and look: to the copy's interpolation handler, except for
// passengers (their vehicle seats them) and entities a client moves (isClientAuthoritative), whose place the
// server takes from the copy when this client moves it. The host's player acts on the server: its place and
// look reach the client's player when the server changes them, as the game's teleport does.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

public final class ServerEntity {
    private final Entity entity;
    private final Entity copy;
    private final List<Vec3> path = new ArrayList<>();
    private Vec3 sentPos;
    private float sentYRot, sentXRot;
    private Entity sentVehicle;

    private ServerEntity(Entity entity, Entity copy) {
        this.entity = entity;
        this.copy = copy;
        sentPos = entity.position();
        sentYRot = entity.getYRot();
        sentXRot = entity.getXRot();
    }

    /** The copy as the spawn makes it: the entity's id, place, look, motion, synched data and extra spawn data. */
    public static ServerEntity spawn(Entity entity, Entity copy, Level client) {
        if (entity instanceof IEntityWithComplexSpawn spawn) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), client.registryAccess());
            spawn.writeSpawnData(buffer);
            ((IEntityWithComplexSpawn) copy).readSpawnData(buffer);
            buffer.release();
        }
        copy.setId(entity.getId());
        copy.setPos(entity.position());
        copy.setYRot(entity.getYRot());
        copy.setXRot(entity.getXRot());
        copy.setDeltaMovement(entity.getDeltaMovement());
        copy.setOldPosAndRot();
        copy.getEntityData().assignValues(entity.getEntityData().getAll());
        equipment(entity, copy);
        client.addFreshEntity(copy);
        return new ServerEntity(entity, copy);
    }

    public static void sendChanges(ServerLevel level, Level client, Map<Entity, ServerEntity> tracked) {
        for (Entity entity : level.getAllEntities()) {
            Entity copy = tracked.containsKey(entity) || entity.isRemoved() ? null : entity.getType().create(client);
            if (copy != null) tracked.put(entity, spawn(entity, copy, client));
        }
        for (Map.Entry<Entity, Byte> event : level.entityEvents) {
            ServerEntity t = tracked.get(event.getKey());
            if (t != null) t.copy.handleEntityEvent(event.getValue());
        }
        level.entityEvents.clear();
        for (Iterator<ServerEntity> it = tracked.values().iterator(); it.hasNext(); ) {
            ServerEntity t = it.next();
            if (t.entity.isRemoved()) {
                t.copy.discard();
                it.remove();
            } else {
                t.send(tracked);
            }
        }
    }

    /** A living entity's equipment (the hands' items and armour). */
    private static void equipment(Entity entity, Entity copy) {
        if (entity instanceof LivingEntity l && copy instanceof LivingEntity c) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!ItemStack.matches(c.getItemBySlot(slot), l.getItemBySlot(slot))) c.setItemSlot(slot, l.getItemBySlot(slot).copy());
            }
        }
    }

    private void send(Map<Entity, ServerEntity> tracked) {
        copy.getEntityData().assignValues(entity.getEntityData().packDirty());
        equipment(entity, copy);
        if (entity.getVehicle() != sentVehicle) {
            sentVehicle = entity.getVehicle();
            ServerEntity vehicle = tracked.get(sentVehicle);
            if (vehicle == null) copy.stopRiding();
            else copy.startRiding(vehicle.copy, true, false);
        }
        // Motion goes only with the spawn here; the game's ServerEntity also sends later motion
        // changes.
        boolean moved = !entity.position().equals(sentPos), turned = entity.getYRot() != sentYRot || entity.getXRot() != sentXRot;
        if (copy instanceof Player player && player.isLocalPlayer()) {
            if (moved && !copy.isPassenger()) copy.setPos(entity.position());
            if (turned) {
                copy.setYRot(entity.getYRot());
                copy.setXRot(entity.getXRot());
            }
            remember();
        } else if (entity.isClientAuthoritative()) {
            if (copy.isLocalInstanceAuthoritative()) {
                entity.setPos(copy.position());
                entity.setYRot(copy.getYRot());
                entity.setXRot(copy.getXRot());
            }
            remember();
        } else if (!entity.isPassenger()) {
            if (moved && (path.isEmpty() || !path.get(path.size() - 1).equals(entity.position()))) path.add(entity.position());
            if ((moved || turned) && entity.tickCount % entity.getType().updateInterval() == 0) {
                if (!copy.isLocalInstanceAuthoritative()) {
                    InterpolationHandler.receive(copy, path.isEmpty() ? null : new PositionPath(List.copyOf(path)),
                            entity.getYRot(), entity.getXRot(), entity.getControllingPassenger() instanceof Player);
                }
                remember();
            }
        }
    }

    private void remember() {
        sentPos = entity.position();
        sentYRot = entity.getYRot();
        sentXRot = entity.getXRot();
        path.clear();
    }
}
