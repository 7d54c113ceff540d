/*
 * Non-positional loop for the player riding a levitator, with volume easing toward a speed-based
 * level. It stops when the player isn't the client player, the levitator is silent or dead, or the
 * player has dismounted.
 */
package mcjty.ariente.sounds;

import mcjty.ariente.entities.levitator.FluxLevitatorEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class MovingSoundLevitatorRiding extends AbstractTickableSoundInstance {
    private final Player player;
    private final FluxLevitatorEntity levitator;

    public MovingSoundLevitatorRiding(Player playerRiding, FluxLevitatorEntity levitator) {
        super(ModSounds.levitator.get(), SoundSource.NEUTRAL, RandomSource.create());
        this.player = playerRiding;
        this.levitator = levitator;
        this.attenuation = SoundInstance.Attenuation.NONE;
        // Relative with no attenuation, so the loop stays at the listener wherever the levitator
        // is.
        this.relative = true;
        this.looping = true;
        this.delay = 0;
        this.volume = 0;
    }

    public boolean canPlaySound() {
        // This sound only works for the client player
        return this.player == Minecraft.getInstance().player && !this.levitator.isSilent();
    }

    public boolean canStartSilent() {
        return true;
    }

    public void tick() {
        if (this.canPlaySound() && this.levitator.isAlive() && this.player.getVehicle() == this.levitator) {
            float speedRatio = Math.abs(this.levitator.getSpeed()) / 50.0F;
            // Speed 50 or more gives the 0.75 maximum and 25 gives 0.375; at 0.075 per tick,
            // silence to maximum takes 10 ticks.
            float targetVolume = Mth.clamp(speedRatio, 0.0F, 1.0F) * 0.75F;
            this.volume = Mth.approach(this.volume, targetVolume, 0.075F);
        } else {
            this.stop();
        }
    }
}
