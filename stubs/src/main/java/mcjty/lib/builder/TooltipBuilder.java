// Stand-in for McJtyLib's tooltip builder: the kinds of tooltip line a block or item declares.
package mcjty.lib.builder;

public class TooltipBuilder {
    /** A line shown by its translation key; the header line (null key) is the item's own description. */
    public record Line(String key) {
    }

    public static Line key(String key) {
        return new Line(key);
    }

    public static Line header() {
        return new Line(null);
    }
}
