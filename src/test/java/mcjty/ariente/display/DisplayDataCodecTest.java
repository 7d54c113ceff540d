/*
 * Checks that the display data codec turns a compound tag into bytes and back unchanged. It also
 * checks that decoding refuses empty, oversized, trailing-byte and malformed input.
 */
package mcjty.ariente.display;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class DisplayDataCodecTest {

    @Test
    void encodeDecodeRoundTrip() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", "Power");
        tag.putLong("Flux", 123456789L);
        tag.put("Inner", new CompoundTag());
        tag.putByteArray("Bytes", new byte[]{1, 2, 3});
        byte[] bytes = DisplayDataCodec.encode(tag);
        CompoundTag back = DisplayDataCodec.decode(bytes);
        assertEquals(tag, back);
        assertArrayEquals(new byte[]{1, 2, 3}, back.getByteArray("Bytes").orElseThrow());
    }

    @Test
    void decodeRefusesBadBytes() {
        byte[] good = DisplayDataCodec.encode(new CompoundTag());
        assertThrows(IllegalArgumentException.class, () -> DisplayDataCodec.decode(new byte[0]));
        // An array one byte longer than MAX_SNAPSHOT_BYTES is refused.
        assertThrows(IllegalArgumentException.class, () -> DisplayDataCodec.decode(new byte[DisplayDataCodec.MAX_SNAPSHOT_BYTES + 1]));
        // A valid encoding with one extra byte appended must be refused, so decode has to consume
        // exactly the whole input.
        byte[] trailing = Arrays.copyOf(good, good.length + 1);
        assertThrows(IllegalArgumentException.class, () -> DisplayDataCodec.decode(trailing));
        assertThrows(IllegalArgumentException.class, () -> DisplayDataCodec.decode(new byte[]{0}));
        // This input only has to fail with some runtime exception, not necessarily
        // IllegalArgumentException.
        assertThrows(RuntimeException.class, () -> DisplayDataCodec.decode(new byte[]{10, 8, 0}));
    }
}
