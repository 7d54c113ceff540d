// Stand-in for the game's map colours (named only).
package net.minecraft.world.level.material;

public record MapColor(String name) {
    public static final MapColor NONE = new MapColor("none");
    public static final MapColor METAL = new MapColor("metal");
    public static final MapColor STONE = new MapColor("stone");
    public static final MapColor COLOR_BLACK = new MapColor("color_black");
}
