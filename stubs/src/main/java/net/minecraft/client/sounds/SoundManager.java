// Stand-in for the game's sound manager: keeps the sounds played (in order) and those playing.
// Tickable sounds tick each client tick until they stop or can no longer play.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (!sound.canPlaySound() || sound.getVolume() == 0 && !sound.canStartSilent()) return;
        played.add(sound);
        active.add(sound);
    }

    public void stop(SoundInstance sound) { active.remove(sound); }
    public boolean isActive(SoundInstance sound) { return active.contains(sound); }
    public List<SoundInstance> active() { return active; }

    public void tick() {
        for (SoundInstance sound : new ArrayList<>(active)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped() || !tickable.canPlaySound()) active.remove(sound);
            } else if (!sound.isLooping()) {
                active.remove(sound);
            }
        }
    }
}
