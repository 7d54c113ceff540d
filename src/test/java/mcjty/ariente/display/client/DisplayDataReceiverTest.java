package mcjty.ariente.display.client;

import static mcjty.ariente.display.DisplayRig.LEFT;
import static mcjty.ariente.display.DisplayRig.MIDDLE;
import static mcjty.ariente.display.DisplayRig.RIGHT;
import static mcjty.ariente.display.client.DisplayClientTest.client;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Arrays;

import mcjty.ariente.display.DisplayBaseTile;
import mcjty.ariente.display.DisplayDataCodec;
import mcjty.ariente.display.DisplayRig;
import mcjty.ariente.display.PacketDisplayData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class DisplayDataReceiverTest {

    private static CompoundTag snapshot(String name, int bytes) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", name);
        tag.putByteArray("Image", new byte[bytes]);
        return tag;
    }

    /** The fragment at offset of a snapshot's bytes, for module index of the client's base at pos, under its layout plus skew. */
    private static void receive(BlockPos pos, int index, int version, byte[] bytes, int offset, long skew) {
        DisplayBaseTile base = client(pos);
        // Fragments are at most 32768 bytes. A non-zero skew sends the packet under a layout the
        // base does not have.
        DisplayDataReceiver.receive(new PacketDisplayData(pos, base.layoutVersion() + skew, index, version, bytes.length, offset,
                Arrays.copyOfRange(bytes, offset, Math.min(bytes.length, offset + 32768))));
    }

    private static CompoundTag shown(BlockPos pos, int index) {
        return client(pos).modules().get(index).snapshot();
    }

    private static DisplayRig rig() {
        DisplayRig rig = new DisplayRig(2);
        rig.game.run("creative on", "give display_text");
        // Each base gets two text modules, at x 0 and x 32.
        for (BlockPos pos : new BlockPos[] {LEFT, MIDDLE, RIGHT}) rig.install(pos, 0, 0).install(pos, 32, 0);
        rig.game.run("tick 2");
        return rig;
    }

    @Test
    void fragmentsJoinInOrderFromTheStartOfANewerSnapshotUnderTheCurrentLayout() {
        rig();
        // The 40000-byte snapshots encode to more than one 32768-byte fragment. The 10-byte one
        // fits in a single fragment.
        CompoundTag first = snapshot("first", 40000), second = snapshot("second", 40000), third = snapshot("third", 10);
        byte[] a = DisplayDataCodec.encode(first), b = DisplayDataCodec.encode(second);
        // A fragment without its start is dropped; from the start, the rest completes it
        receive(MIDDLE, 0, 50, a, 32768, 0);
        receive(MIDDLE, 0, 50, a, 0, 0);
        assertNotEquals(first, shown(MIDDLE, 0));
        receive(MIDDLE, 0, 50, a, 32768, 0);
        assertEquals(first, shown(MIDDLE, 0));
        // The same or an older version is ignored
        receive(MIDDLE, 0, 50, DisplayDataCodec.encode(third), 0, 0);
        assertEquals(first, shown(MIDDLE, 0));
        // A newer start replaces a partial transfer, whose rest is then refused
        receive(MIDDLE, 0, 60, a, 0, 0);
        receive(MIDDLE, 0, 61, b, 0, 0);
        // The remaining bytes of version 60, which was replaced by 61, are refused.
        receive(MIDDLE, 0, 60, a, 32768, 0);
        assertEquals(first, shown(MIDDLE, 0));
        receive(MIDDLE, 0, 61, b, 32768, 0);
        assertEquals(second, shown(MIDDLE, 0));
        // A snapshot for another layout is dropped
        receive(MIDDLE, 1, 70, DisplayDataCodec.encode(third), 0, 1);
        assertNotEquals(third, shown(MIDDLE, 1));
    }

    @Test
    void pendingTransfersHoldAtMost8MiBUntilTheirLayoutChanges() {
        DisplayRig rig = rig();
        // Only the first fragment of each big array is sent, so each transfer stays pending and
        // holds its declared 2 MiB.
        byte[] big = new byte[2 * 1024 * 1024], small = DisplayDataCodec.encode(snapshot("small", 10));
        // Four 2 MiB transfers fill the 8 MiB: a fifth snapshot is dropped even though it is complete
        for (BlockPos pos : new BlockPos[] {LEFT, MIDDLE}) for (int i = 0; i < 2; i++) receive(pos, i, 100, big, 0, 0);
        receive(RIGHT, 0, 100, small, 0, 0);
        assertNotEquals("small", shown(RIGHT, 0).getStringOr("Name", ""));
        // A module added to the left base changes its layout: on the next client tick its transfers are dropped
        rig.install(LEFT, 0, 60).game.run("tick");
        receive(RIGHT, 0, 100, small, 0, 0);
        assertEquals("small", shown(RIGHT, 0).getStringOr("Name", ""));
    }
}
