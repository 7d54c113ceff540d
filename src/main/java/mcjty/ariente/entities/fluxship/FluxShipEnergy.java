package mcjty.ariente.entities.fluxship;

import net.minecraft.util.Mth;

/**
 * What flight costs a flux ship, from the distance it moved in one tick. A full charge is
 * 1200000: at full speed (5.2 blocks a tick) that lasts about 18 minutes.
 */
public class FluxShipEnergy {

    /** Staying in the air costs this much each tick, even when hovering. */
    public static final int HOVER_COST = 2;
    /**
     * Charged per block moved across, in either direction.
     */
    public static final int COST_PER_BLOCK = 10;
    /** Climbing costs more than moving across; descending costs nothing extra. */
    public static final int COST_PER_BLOCK_CLIMBED = 25;

    /**
     * Charge spent for one tick of powered flight that moved horizontal blocks across and
     * vertical blocks up (negative is down). Never negative.
     */
    public static int flightCost(double horizontal, double vertical) {
        // Full speed across, level: 2 + 5.2 × 10 = 54 a tick; 1200000 / 54 ≈ 22222 ticks. Ceil
        // rounds up, so 0.05 across costs 3, not 2.5.
        return Mth.ceil(HOVER_COST + Math.abs(horizontal) * COST_PER_BLOCK + Math.max(0.0D, vertical) * COST_PER_BLOCK_CLIMBED);
    }
}
