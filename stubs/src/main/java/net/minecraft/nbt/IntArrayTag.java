// Stand-in for Minecraft's IntArrayTag: an NBT array of int values.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Gives only the whole array; the game's class also acts as a list of its elements.
 */
public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() {
        return data;
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public IntArrayTag copy() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(data, tag.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) text.append(i == 0 ? "" : ",").append(data[i]).append("");
        return text.append(']').toString();
    }
}
