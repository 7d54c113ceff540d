/*
 * Ships are recorded by identity when they join a client level. Each client tick not paused in a
 * world walks that map, stopping both loops and dropping the entry once a ship dies or leaves the
 * current level, and otherwise lets update start, keep or release each loop. The exterior loop is
 * wanted only while the local player isn't riding the ship and the interior one only while they
 * are. Neither is wanted when master or neutral volume is zero or the ship is silent or barely
 * moving.
 */
package mcjty.ariente.sounds;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

import mcjty.ariente.entities.fluxship.FluxShipEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Keeps the exterior and interior engine loops of each flux ship on the client and plays
 * whichever one fits the local player (piloting or watching from outside).
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "ariente")
public class FluxShipSounds {

    /**
     * Identity map, so ships match by reference; entries leave only through clientTick.
     */
    private static final Map<FluxShipEntity, EngineLoops> SHIPS = new IdentityHashMap<>();

    private static class EngineLoops {
        private MovingSoundFluxShip exterior;
        private MovingSoundFluxShip interior;
    }

    /**
     * Counts unpaused ticks; update uses it to retry lost loops every 20 ticks.
     */
    private static int ticks;

    @SubscribeEvent
    public static void entityJoined(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() && event.getEntity() instanceof FluxShipEntity ship) {
            SHIPS.computeIfAbsent(ship, s -> new EngineLoops());
        }
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Paused with a world loaded, nothing advances and loops are left as they are.
        if (mc.level != null && mc.isPaused()) {
            return;
        }
        ticks++;
        SoundManager manager = mc.getSoundManager();
        boolean enabled = mc.options.getSoundSourceVolume(SoundSource.MASTER) > 0 && mc.options.getSoundSourceVolume(SoundSource.NEUTRAL) > 0;
        Iterator<Map.Entry<FluxShipEntity, EngineLoops>> it = SHIPS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<FluxShipEntity, EngineLoops> entry = it.next();
            FluxShipEntity ship = entry.getKey();
            EngineLoops loops = entry.getValue();
            if (!ship.isAlive() || ship.level() != mc.level) {
                if (loops.exterior != null) {
                    manager.stop(loops.exterior);
                }
                if (loops.interior != null) {
                    manager.stop(loops.interior);
                }
                it.remove();
                continue;
            }
            boolean localPilot = mc.player != null && mc.player.getVehicle() == ship;
            boolean moving = enabled && !ship.isSilent() && ship.getExhaustStrength(1.0f) > 0.001f;
            loops.exterior = update(loops.exterior, ship, null, moving && !localPilot, manager);
            // Passing the player makes the interior loop listener-relative.
            loops.interior = update(loops.interior, ship, mc.player, moving && localPilot, manager);
        }
    }

    /**
     * Returns the instance to keep. When wanted, a new loop starts if there is none, the old one
     * has stopped, or the manager isn't playing it and the tick count is a multiple of 20, as at
     * 40 but not 41. An unwanted loop is marked inactive so it fades out, and is dropped once
     * stopped or no longer playing.
     */
    private static MovingSoundFluxShip update(@Nullable MovingSoundFluxShip sound, FluxShipEntity ship, @Nullable Player pilot,
                                              boolean wanted, SoundManager manager) {
        if (wanted) {
            if (sound == null || sound.isStopped() || (!manager.isActive(sound) && ticks % 20 == 0)) {
                sound = new MovingSoundFluxShip(pilot, ship);
                manager.play(sound);
            }
            sound.setActive(true);
        } else if (sound != null) {
            sound.setActive(false);
            if (sound.isStopped() || !manager.isActive(sound)) {
                return null;
            }
        }
        return sound;
    }
}
