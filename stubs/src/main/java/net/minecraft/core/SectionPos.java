// Stand-in for the game's chunk section coordinates.
package net.minecraft.core;

public class SectionPos {
    public static int blockToSectionCoord(int coord) {
        return coord >> 4;
    }

    public static int blockToSectionCoord(double coord) {
        return (int) Math.floor(coord) >> 4;
    }
}
