// Stand-in for Minecraft's IntTag: an immutable NBT int value.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int value) { return new IntTag(value); }
    @Override public byte getId() { return TAG_INT; }
    @Override public Number box() { return value; }
    @Override public String toString() { return value + ""; }
}
