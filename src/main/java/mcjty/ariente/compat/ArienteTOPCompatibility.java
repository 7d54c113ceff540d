/*
 * Hides The One Probe's overlay for this mod's vehicle entities when that mod is loaded. register
 * sends one inter-mod message asking for the probe API, and the probe later calls GetTheOneProbe
 * with its API object. That callback looks up an entity blacklist method by reflection and passes
 * isVehicleHud as the predicate, so a missing method only disables the filtering.
 */
package mcjty.ariente.compat;

import java.lang.reflect.InvocationTargetException;
import java.util.function.BiPredicate;
import java.util.function.Function;

import mcjty.ariente.entities.fluxship.FluxShipEntity;
import mcjty.ariente.entities.levitator.FluxLevitatorEntity;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.lib.varia.Logging;
import mcjty.theoneprobe.api.ITheOneProbe;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.ModList;

public final class ArienteTOPCompatibility {

    /**
     * Set before the message is sent, so further calls to register send nothing.
     */
    private static boolean registered = false;

    private ArienteTOPCompatibility() {
    }

    public static void register() {
        if (!registered && ModList.get().isLoaded("theoneprobe")) {
            registered = true;
            InterModComms.sendTo("theoneprobe", "getTheOneProbe", GetTheOneProbe::new);
        }
    }

    /**
     * True for any holo GUI entity whose GUI id is the flux ship or levitator id, whoever the
     * player is; otherwise true only when the entity is a flux ship or levitator the player is
     * riding. A player standing beside a plain flux ship gets false.
     */
    static boolean isVehicleHud(Player player, Entity entity) {
        if (entity instanceof IHoloGuiEntity) {
            String id = ((IHoloGuiEntity) entity).getGuiId();
            if ("ariente.flux_ship".equals(id) || "ariente.levitator".equals(id)) {
                return true;
            }
        }
        return entity == player.getVehicle() && (entity instanceof FluxShipEntity || entity instanceof FluxLevitatorEntity);
    }

    public static class GetTheOneProbe implements Function<ITheOneProbe, Void> {

        @Override
        public Void apply(ITheOneProbe input) {
            // We can blacklist from TOP to hide the overlay for entities that display their own HUD.
            // Reflection keeps this working with versions of The One Probe that lack the method.
            try {
                ITheOneProbe.class.getMethod("registerEntityBlacklist", BiPredicate.class)
                        .invoke(input, (BiPredicate<Player, Entity>) ArienteTOPCompatibility::isVehicleHud);
            } catch (NoSuchMethodException exception) {
                // A missing method is only logged; the probe keeps showing its overlay for these
                // entities.
                Logging.log("Vehicle HUD filtering requires a newer version of The One Probe");
            } catch (IllegalAccessException | InvocationTargetException exception) {
                // Any other reflection failure aborts registration with the cause attached.
                throw new IllegalStateException("Cannot register Ariente's entity blacklist with The One Probe", exception);
            }
            return null;
        }
    }
}
