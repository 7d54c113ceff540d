/*
 * A particle that circles a fixed centre in the vertical plane across a tube's axis, with its
 * position recomputed from an angle that advances by a constant step each tick. The spawn call's
 * three velocity slots are reused as angle, radius and angular speed through Provider, which also
 * fixes the axis for each registered particle type. The particle removes itself when its lifetime
 * ends or when the tube at its centre is missing or not running. As it ages, its alpha, green tint
 * and size shrink.
 */
package mcjty.ariente.blocks.purifier.client;

import mcjty.ariente.blocks.purifier.PurifierTubeTile;
import mcjty.ariente.config.PowerConfiguration;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

public class PurifierRingParticle extends SingleQuadParticle {

    private static final float SIZE_SCALE = 1.3F;

    private final double centerX;
    private final double centerY;
    private final double centerZ;
    private final Direction.Axis axis;
    private final double radius;
    private final double angularSpeed;
    private final BlockPos tubePos;
    private double angle;

    public PurifierRingParticle(ClientLevel level, double x, double y, double z, double angle, double radius,
                                double angularSpeed, Direction.Axis axis, SpriteSet sprites) {
        super(level, x, y, z, sprites.get(level.getRandom()));
        this.centerX = x;
        this.centerY = y;
        this.centerZ = z;
        // The centre comes from the tube's block centre, so this resolves to the emitting tube's
        // block.
        this.tubePos = BlockPos.containing(x, y, z);
        this.angle = angle;
        this.radius = radius;
        this.angularSpeed = angularSpeed;
        this.axis = axis;
        this.lifetime = PowerConfiguration.PURIFIER_RING_TRAIL_TICKS.get();
        this.hasPhysics = false;
        this.quadSize = 0.045F * SIZE_SCALE;
        setColor(1.0F, 0.25F, 0.025F);
        // Places the particle on the orbit before seeding the previous position, so the first
        // frame does not interpolate in from the centre.
        updateOrbit();
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
    }

    @Override
    public void tick() {
        // Saves the last position before moving, so rendering interpolates along the orbit between
        // ticks.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // Dies as soon as its tube stops, so rings vanish with the machine instead of finishing
        // their lifetime.
        if (++age >= lifetime || !(level.getBlockEntity(tubePos) instanceof PurifierTubeTile tube) || !tube.isRunning()) {
            remove();
            return;
        }

        angle += angularSpeed;
        updateOrbit();
        // Fade out over time to leave a small trail.
        float remaining = 1.0F - ((float) age / lifetime);
        // Example with lifetime 10 at age 5: remaining is 0.5, alpha 0.25, green 0.1375 and size
        // 0.035 × 1.3 = 0.0455.
        alpha = remaining * remaining;
        gCol = 0.025F + 0.225F * remaining;
        quadSize = (0.025F + 0.02F * remaining) * SIZE_SCALE;
    }

    private void updateOrbit() {
        // The Z axis puts the horizontal offset on X and the X axis puts it on Z, while sine
        // drives the height, so the ring stands across the tube; angle 0 is at the side and π/2 is
        // on top.
        double across = Math.cos(angle) * radius;
        setPos(centerX + (axis == Direction.Axis.Z ? across : 0), centerY + Math.sin(angle) * radius,
                centerZ + (axis == Direction.Axis.X ? across : 0));
    }

    @Override
    public int getLightCoords(float partialTick) {
        // Packs maximum block and sky light, so the glow ignores the surrounding darkness.
        return 0xF000F0;
    }

    @Override
    public SingleQuadParticle.Layer getLayer() {
        return SingleQuadParticle.Layer.TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Direction.Axis axis;

        public Provider(SpriteSet sprites, Direction.Axis axis) {
            this.sprites = sprites;
            this.axis = axis;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double angle, double radius, double angularSpeed, RandomSource random) {
            return new PurifierRingParticle(level, x, y, z, angle, radius, angularSpeed, axis, sprites);
        }
    }
}
