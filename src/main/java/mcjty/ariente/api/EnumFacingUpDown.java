package mcjty.ariente.api;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The four horizontal facings, then the same four upside down (for blocks hanging from a ceiling).
 */
public enum EnumFacingUpDown implements StringRepresentable {
    NORTH, SOUTH, WEST, EAST, NORTH_DOWN, SOUTH_DOWN, WEST_DOWN, EAST_DOWN;

    /**
     * Cached because values() builds a new array on each call.
     */
    public static final EnumFacingUpDown[] VALUES = values();
    public static final EnumProperty<EnumFacingUpDown> FACING = EnumProperty.create("facing", EnumFacingUpDown.class);

    /** One clockwise quarter turn seen from above (north to east); upside-down facings stay upside down. */
    public EnumFacingUpDown rotateY() {
        // Within each group of four: NORTH(0) to EAST(3), SOUTH(1) to WEST(2), WEST(2) to
        // NORTH(0), EAST(3) to SOUTH(1).
        int turned = switch (ordinal() % 4) {
            case 0 -> 3;
            case 1 -> 2;
            case 2 -> 0;
            default -> 1;
        };
        // ordinal() / 4 * 4 keeps the group. SOUTH_DOWN (5) gives 4 + 2, which is WEST_DOWN.
        return VALUES[ordinal() / 4 * 4 + turned];
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
