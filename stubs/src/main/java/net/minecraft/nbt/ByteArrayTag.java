// Stand-in for Minecraft's ByteArrayTag: an NBT array of byte values.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Gives only the whole array; the game's class also acts as a list of its elements.
 */
public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    public byte[] getAsByteArray() {
        return data;
    }

    @Override
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public ByteArrayTag copy() {
        return new ByteArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteArrayTag tag && Arrays.equals(data, tag.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) text.append(i == 0 ? "" : ",").append(data[i]).append("B");
        return text.append(']').toString();
    }
}
