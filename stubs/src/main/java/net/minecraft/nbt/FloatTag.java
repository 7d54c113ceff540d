// Stand-in for Minecraft's FloatTag: an immutable NBT float value.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public Number box() { return value; }
    @Override public String toString() { return value + "f"; }
}
