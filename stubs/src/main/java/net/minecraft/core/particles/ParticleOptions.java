// Stand-in for the game's particle to spawn: its type (and options).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
