/*
 * Collects the fragments of one snapshot transfer into a single array, keyed by the first packet's
 * version and total length. A fragment is taken only when it matches both and starts exactly where
 * the previous one ended; the filled array is handed back once the last byte arrives.
 */
package mcjty.ariente.display;

public class DisplayDataAssembly {

    private final int version;
    private final byte[] bytes;
    private final long startedAt;
    private int received;

    public DisplayDataAssembly(PacketDisplayData first, long tick) {
        version = first.snapshotVersion();
        bytes = new byte[first.totalBytes()];
        startedAt = tick;
    }

    public int version() { return version; }
    public int size() { return bytes.length; }
    /**
     * True once more than 200 ticks have passed since creation: started at tick 1000, it is still
     * live at 1200 and expired at 1201.
     */
    public boolean expired(long tick) { return tick - startedAt > 200; }

    /**
     * Returns null for a mismatched or out-of-order fragment and while bytes are still missing, so
     * callers act only on a non-null result; a fragment longer than the remaining space makes
     * arraycopy throw.
     */
    public byte[] accept(PacketDisplayData packet) {
        if (packet.snapshotVersion() != version || packet.totalBytes() != bytes.length
                || packet.offset() != received) {
            return null;
        }
        System.arraycopy(packet.data(), 0, bytes, received, packet.data().length);
        received += packet.data().length;
        return received == bytes.length ? bytes : null;
    }
}
