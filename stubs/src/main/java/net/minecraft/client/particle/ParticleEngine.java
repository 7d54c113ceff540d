// Stand-in for the game's particle engine: providers by particle type (each with the sprite set
// named like its type, particle/<path> on the particle atlas), and the live particles, ticked
// each client tick until they are removed.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    public static final Identifier PARTICLES_ATLAS = Identifier.withDefaultNamespace("textures/atlas/particles.png");
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    public final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(new SpriteSet() {
            private TextureAtlasSprite sprite() {
                Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
                return Minecraft.getInstance().getAtlasManager().get(new SpriteId(PARTICLES_ATLAS, id.withPrefix("particle/")));
            }

            // The random is ignored and the same one sprite, named after the type, always comes
            // back; the game's sprite set picks among the textures that the particle's description
            // lists.
            @Override public TextureAtlasSprite get(RandomSource random) { return sprite(); }
        }));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xs, double ys, double zs) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Particle particle = provider == null ? null : provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xs, ys, zs, random);
        if (particle != null) particles.add(particle);
        return particle;
    }

    /**
     * Live particles have no cap here, unlike the game's engine, which limits how many it keeps.
     */
    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) if (particle.isAlive()) particle.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
