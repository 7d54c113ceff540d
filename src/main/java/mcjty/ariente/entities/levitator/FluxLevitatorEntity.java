package mcjty.ariente.entities.levitator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A levitator moving along flux beams; its sounds follow its speed (signed: forward or back along the beam).
 * The tree holds nothing of it beyond its callers, so it is not registered.
 */
public class FluxLevitatorEntity extends Entity {

    /**
     * Signed: the sign gives the direction along the beam.
     */
    private int speed;

    public FluxLevitatorEntity(EntityType<? extends FluxLevitatorEntity> type, Level level) {
        super(type, level);
    }

    public int getSpeed() {
        return speed;
    }
}
