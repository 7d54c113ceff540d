package mcjty.ariente.gui;

import java.util.Locale;

/** Shared number formatting for screen text that lacks room for full values. */
public final class NumberFormatting {
    private static final String[] SUFFIXES = { "", "k", "M", "G", "T", "P", "E" };

    private NumberFormatting() {
    }

    /**
     * For example, 1234 gives "1.2k", 12000 gives "12k", 999999 gives "999k" and -1500 gives
     * "-1.5k".
     */
    public static String compact(long value) {
        if (value > -1_000L && value < 1_000L) return Long.toString(value);

        // The value is converted to double before Math.abs, so Long.MIN_VALUE cannot overflow back
        // to a negative.
        double absolute = Math.abs((double) value);
        int suffix = 0;
        // Stops at "E"; the long range ends near 9.2E, so the last suffix is never exceeded.
        while (absolute >= 1_000.0 && suffix < SUFFIXES.length - 1) {
            absolute /= 1_000.0;
            suffix++;
        }
        // Truncate instead of rounding so a mantissa such as 99.96 shows as 99.9
        // rather than being rounded up to 100.0.
        double truncated = Math.floor(absolute * 10.0) / 10.0;
        // Whole numbers and three-digit mantissas drop the decimal, which keeps the text at four
        // characters or fewer.
        String mantissa = truncated < 100.0 && truncated != Math.floor(truncated)
                ? String.format(Locale.ROOT, "%.1f", truncated)
                : Long.toString((long) truncated);
        return (value < 0 ? "-" : "") + mantissa + SUFFIXES[suffix];
    }
}
