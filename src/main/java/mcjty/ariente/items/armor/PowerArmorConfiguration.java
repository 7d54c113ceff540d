/*
 * Toggles the armor configuration hologram for a player on the server. A weak map keeps the UUID
 * of the hologram entity last opened for each player. Calling again closes that entity if it still
 * shows the armor GUI, or switches it back with a fresh timeout if it shows another GUI. A new
 * hologram is opened when none is found.
 */
package mcjty.ariente.items.armor;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import mcjty.ariente.Ariente;
import mcjty.hologui.api.IHoloGuiEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class PowerArmorConfiguration {

    private static final Map<Player, UUID> OPEN_GUIS = new WeakHashMap<>();

    public static void openConfigurationGui(Player player) {
        if (player == null || !(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        UUID uuid = OPEN_GUIS.get(player);
        // A missing UUID, or an entity that is no longer in the level, falls through to opening a
        // new hologram.
        Entity entity = uuid == null ? null : serverLevel.getEntity(uuid);
        if (entity instanceof IHoloGuiEntity holoGuiEntity && !entity.isRemoved()) {
            if ("ariente.armor".equals(holoGuiEntity.getGuiId())) {
                entity.discard();
                OPEN_GUIS.remove(player);
            } else {
                holoGuiEntity.switchGui("ariente.armor");
                holoGuiEntity.setTimeout(4 * 20);
            }
        } else {
            IHoloGuiEntity holoGuiEntity = Ariente.guiHandler.openHoloGui(player, "ariente.armor", 1);
            OPEN_GUIS.put(player, holoGuiEntity.getEntity().getUUID());
        }
    }

}
