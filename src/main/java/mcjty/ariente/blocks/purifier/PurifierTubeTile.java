/*
 * Holds the display state for one tube segment of a purifier. A controller pushes in the ore, raw
 * output, progress and duration through setVisuals, which stamps the game time and syncs the state
 * to clients. The server tick clears the running flag once the controller position is unloaded, no
 * longer holds a PurifierTile, or has gone more than 20 ticks without an update, and it wipes the
 * items after 40 ticks. While running, clients spawn orbiting ring particles, and the renderer
 * reads getFraction to place the items. The NBT pair carries the visual fields but not the
 * controller position.
 */
package mcjty.ariente.blocks.purifier;

import mcjty.ariente.blocks.ArienteBlockEntity;
import mcjty.ariente.config.PowerConfiguration;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class PurifierTubeTile extends ArienteBlockEntity {

    /**
     * Passed as the radius argument of every ring particle, in blocks from the tube centre.
     */
    public static final double RING_RADIUS = 0.4D;

    private BlockPos controller = BlockPos.ZERO;
    private Direction direction = Direction.NORTH;
    private int index = 0;
    private int tubeCount = 1;
    private ItemStack ore = ItemStack.EMPTY;
    private ItemStack raw = ItemStack.EMPTY;
    private int progress = 0;
    private int duration = 160;
    private boolean running = false;
    /**
     * Game time of the last setVisuals call, or of the client load; tickServer and getFraction
     * measure age from it.
     */
    private long updateTime = 0;

    public PurifierTubeTile(BlockPos pos, BlockState state) {
        super(Registration.PURIFIER_TUBE_TILE.get(), pos, state);
    }

    public void setVisuals(BlockPos controller, Direction direction, int index, int tubeCount, ItemStack ore,
                           ItemStack raw, int progress, int duration, boolean running) {
        // Stores an immutable copy so that a mutable position held by the caller cannot later
        // change the stored controller.
        this.controller = controller.immutable();
        this.direction = direction;
        this.index = index;
        this.tubeCount = tubeCount;
        this.ore = ore.copy();
        this.raw = raw.copy();
        this.progress = progress;
        // Clamped to at least 1 because getFraction divides by it.
        this.duration = Math.max(1, duration);
        this.running = running;
        // Reads the level directly, so the tile must already be placed in a world before the
        // controller calls this.
        this.updateTime = level.getGameTime();
        markDirtyClient();
    }

    public void clearVisuals() {
        ore = ItemStack.EMPTY;
        raw = ItemStack.EMPTY;
        running = false;
        markDirtyClient();
    }

    public void tickServer() {
        // Acts only while an ore is shown. With the last update at tick 100, running drops at tick
        // 121 and the items are cleared at tick 141; past 40 ticks the outer test is true anyway.
        if (!ore.isEmpty() && (!level.hasChunkAt(controller)
                || !(level.getBlockEntity(controller) instanceof PurifierTile) || level.getGameTime() - updateTime > 20)) {
            // Marks dirty only on the transition, so a stale tube is not resent to clients every
            // tick.
            if (running) {
                running = false;
                markDirtyClient();
            }
            if (level.getGameTime() - updateTime > 40) {
                clearVisuals();
            }
        }
    }

    public void tickClient() {
        // Spawns on even game ticks only, halving the particle rate.
        if (!running || level.getGameTime() % 2 != 0) {
            return;
        }
        int particles = PowerConfiguration.PURIFIER_RING_PARTICLES.get();
        if (particles == 0) {
            return;
        }
        // Caps the streams at the particle count. Points are dealt round-robin: with 12 particles
        // and 3 streams, point % 3 picks the stream and point / 3 (0 to 3) is its step back along
        // that stream.
        int streams = Math.min(particles, PowerConfiguration.PURIFIER_RING_STREAMS.get());
        // Radians per tick for one full turn every PERIOD ticks; the sign of the facing's axis
        // direction sets the spin direction.
        double angularSpeed = direction.getAxisDirection().getStep() * Math.PI * 2D
                / PowerConfiguration.PURIFIER_RING_PERIOD.get();
        // Adding index * 0.7 shifts each tube's rings out of step with its neighbours.
        double phase = level.getGameTime() * angularSpeed + index * 0.7D;
        SimpleParticleType type = direction.getAxis() == Direction.Axis.X
                ? Registration.PURIFIER_RING_X.get() : Registration.PURIFIER_RING_Z.get();
        for (int point = 0; point < particles; point++) {
            // Streams are spaced 2π/streams apart. Each later particle in a stream sits 0.08 rad
            // further behind, against the spin, which forms a short tail.
            double angle = phase + (point % streams) * Math.PI * 2D / streams
                    - direction.getAxisDirection().getStep() * (point / streams) * 0.08D;
            // The three velocity slots carry angle, radius and a reduced angular speed; the
            // particle provider reads them in that order instead of as motion.
            level.addParticle(type, worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D,
                    worldPosition.getZ() + 0.5D, angle, RING_RADIUS, angularSpeed * 0.55D);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public float getFraction(float partialTicks) {
        // Interpolates at most 10 ticks past the last sync. With progress 40, duration 160, 3
        // ticks since the update and partialTicks 0.5, the result is 43.5/160 ≈ 0.27; when not
        // running, progress is frozen.
        float elapsed = running ? Math.min(10.0F, Math.max(0, level.getGameTime() - updateTime) + partialTicks) : 0.0F;
        return Math.min(1.0F, (progress + elapsed) / duration);
    }

    public Direction getDirection() {
        return direction;
    }

    public int getIndex() {
        return index;
    }

    public int getTubeCount() {
        return tubeCount;
    }

    public ItemStack getOre() {
        return ore;
    }

    public ItemStack getRaw() {
        return raw;
    }

    @Override
    public void saveClientDataToNBT(CompoundTag tagCompound, HolderLookup.Provider provider) {
        tagCompound.put("Ore", ItemData.encode(provider, ore));
        tagCompound.put("Raw", ItemData.encode(provider, raw));
        tagCompound.putInt("Direction", direction.get3DDataValue());
        tagCompound.putInt("Index", index);
        tagCompound.putInt("Tubes", tubeCount);
        tagCompound.putInt("Progress", progress);
        tagCompound.putInt("Duration", duration);
        tagCompound.putBoolean("Running", running);
    }

    @Override
    public void loadClientDataFromNBT(CompoundTag tagCompound, HolderLookup.Provider provider) {
        ore = ItemData.decode(provider, tagCompound.getCompoundOrEmpty("Ore"));
        raw = ItemData.decode(provider, tagCompound.getCompoundOrEmpty("Raw"));
        direction = Direction.from3DDataValue(tagCompound.getIntOr("Direction", 0));
        index = tagCompound.getIntOr("Index", 0);
        // Tube count and duration are kept at 1 or more, since the renderer multiplies by the tube
        // count and getFraction divides by the duration.
        tubeCount = Math.max(1, tagCompound.getIntOr("Tubes", 0));
        progress = tagCompound.getIntOr("Progress", 0);
        duration = Math.max(1, tagCompound.getIntOr("Duration", 0));
        running = tagCompound.getBooleanOr("Running", false);
        // The client restarts its interpolation clock at receipt; a null level during early load
        // falls back to 0.
        updateTime = level == null ? 0 : level.getGameTime();
    }
}
