// Stand-in for Minecraft's numeric NBT tag: a tag holding one number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();

    /** Numeric tags are immutable, so a copy is the tag itself. */
    @Override default NumericTag copy() { return this; }
}
