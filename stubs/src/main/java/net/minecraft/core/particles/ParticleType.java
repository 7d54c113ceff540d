// Stand-in for the game's particle type.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * overrideLimiter is ignored here; the game keeps it.
     */
    protected ParticleType(boolean overrideLimiter) {
    }
}
