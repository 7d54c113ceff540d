/*
 * Turns a display snapshot tag into bytes and back with the game's network NBT format, bounding
 * both directions so one snapshot can be split by the sender and rebuilt from fragments.
 */
package mcjty.ariente.display;

import io.netty.buffer.Unpooled;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.network.FriendlyByteBuf;

public class DisplayDataCodec {

    /**
     * 32 KiB per fragment, so a 70000-byte snapshot goes out in three packets.
     */
    public static final int FRAGMENT_BYTES = 32 * 1024;
    public static final int MAX_SNAPSHOT_BYTES = 2 * 1024 * 1024;
    public static final int NBT_QUOTA = 8 * 1024 * 1024;

    public static byte[] encode(CompoundTag snapshot) {
        // The buffer may grow only to MAX_SNAPSHOT_BYTES, so an oversized tag makes the Netty
        // write throw instead of producing bytes that decode would reject anyway.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer(1024, MAX_SNAPSHOT_BYTES));
        try {
            buffer.writeNbt(snapshot);
            byte[] bytes = new byte[buffer.readableBytes()];
            buffer.readBytes(bytes);
            return bytes;
        } finally {
            buffer.release();
        }
    }

    public static CompoundTag decode(byte[] bytes) {
        // Empty input and input over 2 MiB are rejected before parsing starts.
        if (bytes.length < 1 || bytes.length > MAX_SNAPSHOT_BYTES) {
            throw new IllegalArgumentException("Invalid display snapshot size");
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        try {
            // The accounter caps how much the parsed tag may take up, separately from the raw byte
            // limit.
            CompoundTag result = (CompoundTag) buffer.readNbt(NbtAccounter.create(NBT_QUOTA));
            // Leftover unread bytes mean the input was not exactly one tag, so the data is
            // refused.
            if (result == null || buffer.isReadable()) {
                throw new IllegalArgumentException("Invalid display snapshot data");
            }
            return result;
        } finally {
            buffer.release();
        }
    }
}
