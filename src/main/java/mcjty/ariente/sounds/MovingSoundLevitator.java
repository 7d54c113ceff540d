/*
 * Positioned loop that follows a levitator, easing volume toward a level set by its speed and
 * stopping once the entity dies.
 */
package mcjty.ariente.sounds;

import mcjty.ariente.entities.levitator.FluxLevitatorEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public class MovingSoundLevitator extends AbstractTickableSoundInstance {
    private final FluxLevitatorEntity levitator;

    public MovingSoundLevitator(FluxLevitatorEntity levitatorIn) {
        super(ModSounds.levitator.get(), SoundSource.NEUTRAL, RandomSource.create());
        this.levitator = levitatorIn;
        this.looping = true;
        this.delay = 0;
        this.volume = 0;
        this.x = levitatorIn.getX();
        this.y = levitatorIn.getY();
        this.z = levitatorIn.getZ();
    }

    public boolean canPlaySound() {
        return !this.levitator.isSilent();
    }

    public boolean canStartSilent() {
        return true;
    }

    public void tick() {
        if (!this.levitator.isAlive()) {
            this.stop();
        } else {
            this.x = this.levitator.getX();
            this.y = this.levitator.getY();
            this.z = this.levitator.getZ();
            // Speed 25 gives ratio 0.5 and target 0.35; the ratio clamps at 0.5, so 0.35 is the
            // maximum, reached from silence in 10 steps of 0.035.
            float speedRatio = Math.abs(this.levitator.getSpeed()) / 50.0F;
            float targetVolume = Mth.clamp(speedRatio, 0.0F, 0.5F) * 0.7F;
            this.volume = Mth.approach(this.volume, targetVolume, 0.035F);
        }
    }
}
