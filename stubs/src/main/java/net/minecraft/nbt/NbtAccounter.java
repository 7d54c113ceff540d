// Stand-in for Minecraft's NbtAccounter: counts the memory and nesting depth of NBT being read, failing past the quota.
package net.minecraft.nbt;

public final class NbtAccounter {
    private static final int MAX_DEPTH = 512;
    private final long quota;
    private long usage;
    private int depth;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes) {
        if (bytes < 0 || usage + bytes > quota) {
            throw new NbtAccounterException("NBT too big: tried to allocate " + (usage + bytes) + " bytes, quota " + quota);
        }
        usage += bytes;
    }

    public void pushDepth() {
        if (++depth > MAX_DEPTH) throw new NbtAccounterException("NBT nested deeper than " + MAX_DEPTH);
    }

    /**
     * Never checks for popping past the top; the game's accounter throws when depth is already
     * zero.
     */
    public void popDepth() {
        depth--;
    }
}
