/*
 * Looping block sound fixed at a position whose volume eases from silence toward a target each
 * tick. It fades out and stops when its block entity is no longer a sound producer or the target
 * drops to 0, and stops at once if the client level changes.
 */
package mcjty.ariente.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ForcefieldSound extends AbstractTickableSoundInstance {

    private final Level world;
    private final BlockPos pos;
    private final SoundEvent soundEvent;
    private final float fadeStep;
    private float targetVolume;

    public ForcefieldSound(SoundEvent event, Level world, BlockPos pos, float baseVolume, int fadeTicks) {
        super(event, SoundSource.BLOCKS, RandomSource.create());
        this.world = world;
        this.pos = pos;
        this.x = pos.getX();
        this.y = pos.getY();
        this.z = pos.getZ();
        this.attenuation = SoundInstance.Attenuation.LINEAR;
        this.looping = true;
        this.delay = 0;
        this.soundEvent = event;
        this.volume = 0F;
        this.targetVolume = baseVolume;
        // With 20 fade ticks each step is 0.1, so the full 0 to 2 range takes 20 ticks; zero or
        // negative fade ticks count as 1.
        this.fadeStep = 2.0f / Math.max(1, fadeTicks);
    }

    /**
     * Set the desired volume of the field
     */
    public void setVolume(float v) {
        // Values outside 0 to 2 are clamped, the range fadeStep is scaled for.
        targetVolume = Mth.clamp(v, 0f, 2f);
    }

    @Override
    public boolean canStartSilent() {
        // Needed because the sound starts at volume 0.
        return true;
    }

    boolean isForLevel(Level level) {
        return this.world == level;
    }

    @Override
    public void tick() {
        if (world != Minecraft.getInstance().level) {
            stop(); // Disappears when world changes
            return;
        }
        BlockEntity te = this.world.getBlockEntity(pos);
        if (!(te instanceof ISoundProducer)) {
            targetVolume = 0;
        }
        volume = Mth.approach(volume, targetVolume, fadeStep);
        // Stops only after fully fading to a zero target.
        if (volume == 0 && targetVolume == 0) {
            stop();
        }
    }

    protected boolean isSoundType(SoundEvent soundIn) {
        return soundEvent == soundIn;
    }
}
