/*
 * Immutable description of how a display surface is drawn: background kind, RGB colour,
 * transparency percentage and border flag. The compact constructor normalises every instance, the
 * with-methods derive changed copies, and alpha() turns the kind plus the transparency into the
 * ARGB colours used for the surface and its fainter scan lines. write stores the fields in a
 * nested "Appearance" tag. read prefers that tag, falls back to an older integer "Background" key,
 * and otherwise returns DEFAULT.
 */
package mcjty.ariente.display;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

public record DisplayAppearance(DisplayBackground type, int color, int transparency, boolean border) {
    public static final int DEFAULT_COLOR = 0xDCF3FA;
    public static final int DEFAULT_TRANSPARENCY = 87;
    public static final DisplayAppearance DEFAULT = new DisplayAppearance(DisplayBackground.TRANSPARENT,
            DEFAULT_COLOR, DEFAULT_TRANSPARENCY, true);

    /**
     * Every construction path, including the with-methods and read, passes through here. Colour is
     * cut to its low 24 RGB bits and transparency is held in 0..100, so a transparency of 140
     * becomes 100.
     */
    public DisplayAppearance {
        color &= 0xFFFFFF;
        transparency = Mth.clamp(transparency, 0, 100);
    }

    public DisplayAppearance withType(DisplayBackground newType) {
        return new DisplayAppearance(newType, color, transparency, border);
    }

    public DisplayAppearance withColor(int newColor) {
        return new DisplayAppearance(type, newColor, transparency, border);
    }

    public DisplayAppearance withTransparency(int newTransparency) {
        return new DisplayAppearance(type, color, newTransparency, border);
    }

    public DisplayAppearance withBorder(boolean newBorder) {
        return new DisplayAppearance(type, color, transparency, newBorder);
    }

    public int alpha() {
        return switch (type) {
            case INVISIBLE -> 0;
            // Transparency is the percentage of 255 removed: the default 87 gives round(255 * 13 /
            // 100) = 33, and 0 gives a fully opaque 255.
            case TRANSPARENT -> Math.round(255f * (100 - transparency) / 100f);
            case SOLID -> 255;
        };
    }

    public int surfaceColor() {
        return (alpha() << 24) | color;
    }

    public int scanLineColor() {
        // Scan lines use 22/33 of the surface alpha, so the default alpha of 33 becomes 22 and a
        // solid 255 becomes 170.
        return (Math.round(alpha() * 22f / 33f) << 24) | color;
    }

    public void write(CompoundTag tag) {
        CompoundTag appearance = new CompoundTag();
        appearance.putInt("Type", type.ordinal());
        appearance.putInt("Color", color);
        appearance.putInt("Transparency", transparency);
        appearance.putBoolean("Border", border);
        tag.put("Appearance", appearance);
    }

    public static DisplayAppearance read(CompoundTag tag) {
        if (tag.contains("Appearance")) {
            CompoundTag appearance = tag.getCompoundOrEmpty("Appearance");
            // Each missing key keeps its default value, and a missing Border reads as true,
            // matching DEFAULT.
            return new DisplayAppearance(
                    appearance.contains("Type") ? DisplayBackground.from(appearance.getIntOr("Type", 0)) : DEFAULT.type,
                    appearance.contains("Color") ? appearance.getIntOr("Color", 0) : DEFAULT_COLOR,
                    appearance.contains("Transparency") ? appearance.getIntOr("Transparency", 0) : DEFAULT_TRANSPARENCY,
                    !appearance.contains("Border") || appearance.getBooleanOr("Border", false));
        }
        if (tag.contains("Background")) {
            // The legacy integer is folded into 0..5 with floorMod, so negative values also land
            // on a case (-1 becomes 5). Value 1 falls to the default branch and gives DEFAULT.
            return switch (Math.floorMod(tag.getIntOr("Background", 0), 6)) {
                case 0 -> DEFAULT.withType(DisplayBackground.INVISIBLE).withBorder(false);
                case 2 -> DEFAULT.withType(DisplayBackground.SOLID).withColor(0x000000);
                case 3 -> DEFAULT.withType(DisplayBackground.SOLID).withColor(0xFFFFFF);
                case 4 -> DEFAULT.withType(DisplayBackground.SOLID).withColor(0x679EC4);
                case 5 -> DEFAULT.withType(DisplayBackground.SOLID).withColor(0x81C374);
                default -> DEFAULT;
            };
        }
        return DEFAULT;
    }
}
