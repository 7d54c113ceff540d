package mcjty.ariente.display;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class DisplayDataSenderTest {

    /**
     * Bases at x -3 to 1; index 4 is x 1, the rig's left base, and index 0 the farthest right.
     */
    private static final BlockPos[] BASES = IntStream.rangeClosed(-3, 1).mapToObj(x -> new BlockPos(x, 64, 3)).toArray(BlockPos[]::new);

    /** What reached the client since the last call: each fragment as "x:offset+length". */
    private static List<String> fragments(DisplayRig rig) {
        // Every payload is cast to PacketDisplayData, so any other payload fails the test.
        // Clearing makes each call see only what arrived since.
        List<String> sent = rig.received().stream().map(p -> (PacketDisplayData) p)
                .map(d -> d.pos().getX() + ":" + d.offset() + "+" + d.data().length).toList();
        rig.received().clear();
        return sent;
    }

    private static void request(DisplayRig rig, BlockPos pos) {
        rig.send(new PacketRequestDisplayData(pos, rig.tile(pos).layoutVersion(), 1));
    }

    /** Ticks until the base's next module refresh (every 20 ticks) is more than 3 ticks away. */
    private static void clearOfRefresh(DisplayRig rig, BlockPos pos) {
        while (IntStream.rangeClosed(1, 3).anyMatch(k -> (rig.game.level().getGameTime() + k + pos.asLong()) % 20 == 0)) rig.game.run("tick");
    }

    @Test
    void snapshotsGoOutIn32KiBFragmentsFourATickAndRequestsAreCappedAndCooledDown() {
        DisplayRig rig = new DisplayRig(2);
        rig.game.run("place -2 64 3 display_base", "place -3 64 3 display_base", "creative on", "give display_text");
        for (BlockPos pos : BASES) rig.install(pos, 0, 0);
        rig.game.run("tick 40");
        clearOfRefresh(rig, BASES[4]);
        fragments(rig);
        CompoundTag image = new CompoundTag();
        image.putByteArray("Image", new byte[70000]);
        InstalledModule big = rig.tile(BASES[4]).modules().get(0);
        big.updateSnapshot(image);
        // The image encodes to over 65536 bytes: two full 32 KiB fragments and this rest.
        int rest = big.encodedSnapshot().length - 65536;

        // Four requests a tick: the fifth (x -3) is refused
        for (int i = 4; i >= 0; i--) request(rig, BASES[i]);
        rig.game.run("tick");
        assertEquals(List.of("1:0+32768", "0:0+2", "-1:0+2", "-2:0+2"), fragments(rig));
        // Cooling down: x 1 again is refused; the refused x -3 was not cooled down. Transfers take turns.
        request(rig, BASES[4]);
        request(rig, BASES[0]);
        rig.game.run("tick");
        assertEquals(List.of("1:32768+32768", "-3:0+2", "1:65536+" + rest), fragments(rig));

        // Once cooled down, a request resends what the client already has
        rig.game.run("tick 40");
        clearOfRefresh(rig, BASES[4]);
        fragments(rig);
        request(rig, BASES[4]);
        rig.game.run("tick");
        // Two bytes: the snapshot is no longer the injected image.
        assertEquals(List.of("1:0+2"), fragments(rig));
    }
}
