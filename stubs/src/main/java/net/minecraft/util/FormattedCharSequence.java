// Stand-in for the game's styled text in visual order, handed out code point by code point.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                // A lone surrogate is passed on as it is, unlike the game, which gives U+FFFD for
                // it.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    /** The plain text of a sequence. */
    static String plain(FormattedCharSequence text) {
        StringBuilder b = new StringBuilder();
        text.accept((i, style, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }
}
