// Stand-in for the game's font: widths of the default glyphs (6 units, narrow ones less) and
// cutting text to a width. Nothing is drawn.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.codePoints().map(Font::width).sum(); }

    private static int width(int cp) {
        return "i!.,:;|'".indexOf(cp) >= 0 ? 2 : cp == 'l' ? 3 : " It[]".indexOf(cp) >= 0 ? 4 : 6;
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            width += width(cp);
            if (width > maxWidth) return text.substring(0, i);
            i += Character.charCount(cp);
        }
        return text;
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
