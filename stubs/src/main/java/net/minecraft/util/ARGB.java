// Stand-in for the game's ARGB colour helpers: channel order swaps between packed ints.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    public static int toABGR(int argb) {
        return argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
    }

    public static int fromABGR(int abgr) {
        return toABGR(abgr);
    }
}
