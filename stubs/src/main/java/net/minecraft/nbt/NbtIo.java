// Stand-in for Minecraft's NbtIo: the binary NBT format, written to a DataOutput and read back from a DataInput.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Has only the nameless writeAnyTag and readAnyTag forms; the game's NbtIo also reads and writes
 * named root compounds, both plain and compressed, which this stub lacks.
 */
public final class NbtIo {
    private NbtIo() {
    }

    /** Nameless form used on the network: type then payload; an EndTag is the type byte alone. */
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) writePayload(tag, out);
    }

    public static Tag readAnyTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        return type == Tag.TAG_END ? EndTag.INSTANCE : readPayload(type, in, accounter);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag t) out.writeByte(t.value());
        else if (tag instanceof ShortTag t) out.writeShort(t.value());
        else if (tag instanceof IntTag t) out.writeInt(t.value());
        else if (tag instanceof LongTag t) out.writeLong(t.value());
        else if (tag instanceof FloatTag t) out.writeFloat(t.value());
        else if (tag instanceof DoubleTag t) out.writeDouble(t.value());
        else if (tag instanceof StringTag t) out.writeUTF(t.value());
        else if (tag instanceof ByteArrayTag t) {
            out.writeInt(t.getAsByteArray().length);
            out.write(t.getAsByteArray());
        } else if (tag instanceof IntArrayTag t) {
            out.writeInt(t.getAsIntArray().length);
            for (int value : t.getAsIntArray()) out.writeInt(value);
        } else if (tag instanceof LongArrayTag t) {
            out.writeInt(t.getAsLongArray().length);
            for (long value : t.getAsLongArray()) out.writeLong(value);
        } else if (tag instanceof ListTag t) {
            // Mixed lists are written as compounds, each element wrapped under the key "" (read back unwrapped).
            byte type = t.isEmpty() ? Tag.TAG_END : t.get(0).getId();
            boolean wrap = t.stream().anyMatch(element -> element.getId() != type || isWrapper(element));
            out.writeByte(wrap ? Tag.TAG_COMPOUND : type);
            out.writeInt(t.size());
            for (Tag element : t) {
                if (wrap && (!(element instanceof CompoundTag) || isWrapper(element))) {
                    CompoundTag wrapper = new CompoundTag();
                    wrapper.put("", element);
                    element = wrapper;
                }
                writePayload(element, out);
            }
        } else if (tag instanceof CompoundTag t) {
            for (String key : t.keySet()) {
                Tag value = t.get(key);
                out.writeByte(value.getId());
                out.writeUTF(key);
                writePayload(value, out);
            }
            out.writeByte(Tag.TAG_END);
        } else {
            throw new IOException("Cannot write tag " + tag);
        }
    }

    private static Tag readPayload(byte type, DataInput in, NbtAccounter accounter) throws IOException {
        // Charges a flat 16 bytes for every tag read, plus element sizes for arrays and 2 per
        // string char; the game charges each tag type its own size, so a quota is reached at
        // different totals here than in the game.
        accounter.accountBytes(16);
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(readString(in, accounter));
            case Tag.TAG_BYTE_ARRAY: {
                byte[] data = new byte[length(in, accounter, 1)];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[length(in, accounter, 4)];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] data = new long[length(in, accounter, 8)];
                for (int i = 0; i < data.length; i++) data[i] = in.readLong();
                return new LongArrayTag(data);
            }
            case Tag.TAG_LIST: {
                accounter.pushDepth();
                byte elementType = in.readByte();
                int size = length(in, accounter, 4);
                if (elementType == Tag.TAG_END && size > 0) throw new IOException("List of " + size + " elements without a type");
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    Tag element = readPayload(elementType, in, accounter);
                    if (isWrapper(element)) element = ((CompoundTag) element).get("");
                    list.add(element);
                }
                accounter.popDepth();
                return list;
            }
            case Tag.TAG_COMPOUND: {
                accounter.pushDepth();
                CompoundTag compound = new CompoundTag();
                for (byte entryType; (entryType = in.readByte()) != Tag.TAG_END; ) {
                    String key = readString(in, accounter);
                    compound.put(key, readPayload(entryType, in, accounter));
                }
                accounter.popDepth();
                return compound;
            }
            default:
                throw new IOException("Invalid tag type " + type);
        }
    }

    private static boolean isWrapper(Tag tag) {
        return tag instanceof CompoundTag compound && compound.size() == 1 && compound.contains("");
    }

    private static String readString(DataInput in, NbtAccounter accounter) throws IOException {
        String text = in.readUTF();
        accounter.accountBytes(2L * text.length());
        return text;
    }

    private static int length(DataInput in, NbtAccounter accounter, int elementBytes) throws IOException {
        int length = in.readInt();
        if (length < 0) throw new IOException("Negative length " + length);
        accounter.accountBytes((long) length * elementBytes);
        return length;
    }
}
