/*
 * Engine loop that follows one flux ship: with a pilot it plays listener-relative without
 * attenuation, otherwise it sits at the ship's position with linear falloff. Each tick volume and
 * pitch ease toward values from exhaust strength. The loop stops once the ship is gone or silent,
 * the pilot isn't the client player, or the sound has faded to nothing.
 */
package mcjty.ariente.sounds;

import javax.annotation.Nullable;

import mcjty.ariente.entities.fluxship.FluxShipEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class MovingSoundFluxShip extends AbstractTickableSoundInstance {
    private final FluxShipEntity ship;
    private final Player pilot;
    private boolean active = true;

    public MovingSoundFluxShip(FluxShipEntity ship) {
        this(null, ship);
    }

    public MovingSoundFluxShip(@Nullable Player pilot, FluxShipEntity ship) {
        super(ModSounds.levitator.get(), SoundSource.NEUTRAL, RandomSource.create());
        this.ship = ship;
        this.pilot = pilot;
        this.looping = true;
        this.delay = 0;
        this.volume = 0;
        // Exhaust strength 0 to 1 gives pitch 0.85 to 1.15.
        this.pitch = 0.85F + ship.getExhaustStrength(1.0F) * 0.3F;
        this.relative = pilot != null;
        this.attenuation = relative ? SoundInstance.Attenuation.NONE : SoundInstance.Attenuation.LINEAR;
        if (!relative) {
            updatePosition();
        }
    }

    public FluxShipEntity getShip() {
        return ship;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean canPlaySound() {
        return !ship.isSilent() && (pilot == null || pilot == Minecraft.getInstance().player);
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (!ship.isAlive() || ship.level() != mc.level || !canPlaySound()) {
            stop();
            return;
        }
        if (!relative) {
            updatePosition();
        }
        boolean localPilot = mc.player != null && mc.player.getVehicle() == ship;
        // A relative loop is audible only while the local player rides the ship and a positioned
        // one only while they don't; neither is audible after setActive(false).
        boolean audible = active && (relative ? localPilot : !localPilot);
        float speed = Mth.clamp(ship.getExhaustStrength(1.0f), 0.0f, 1.0f);
        // The square root lifts low speeds: at 0.25 the target is 0.5 times 0.65 = 0.325 inside,
        // or 0.2 outside.
        float targetVolume = audible ? Mth.sqrt(speed) * (relative ? 0.65f : 0.4f) : 0.0f;
        // At 0.03 per tick, silence to 0.65 takes about 22 ticks.
        volume = Mth.approach(volume, targetVolume, 0.03f);
        pitch = Mth.approach(pitch, 0.85f + speed * 0.3f, 0.01f);
        if (volume == 0 && targetVolume == 0) {
            stop();
        }
    }

    private void updatePosition() {
        x = ship.getX();
        y = ship.getY();
        z = ship.getZ();
    }
}
