// Stand-in for the game's playing sound: what plays, how loud and at what pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    float getVolume();
    float getPitch();
    boolean isLooping();

    default boolean canStartSilent() { return false; }
    default boolean canPlaySound() { return true; }

    enum Attenuation { NONE, LINEAR }
}
