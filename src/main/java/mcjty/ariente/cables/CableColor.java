package mcjty.ariente.cables;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** The flux a cable carries: one of the two, or both (combined). */
public enum CableColor implements StringRepresentable {
    NEGARITE,
    POSIRITE,
    COMBINED;

    @Override
    public String getSerializedName() {
        // The root locale keeps the serialized names lower-case on every system locale, e.g.
        // "combined".
        return name().toLowerCase(Locale.ROOT);
    }
}
