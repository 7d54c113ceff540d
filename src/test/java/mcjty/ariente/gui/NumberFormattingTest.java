/*
 * Checks NumberFormatting.compact: numbers below 1000 are shown as they are, larger ones are
 * shortened with a k, M or E suffix, the sign is kept, and Long.MIN_VALUE does not fail.
 */
package mcjty.ariente.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NumberFormattingTest {

    @Test
    void compactTruncatesAndPicksTheSuffix() {
        assertEquals("999", NumberFormatting.compact(999));
        assertEquals("1.2k", NumberFormatting.compact(1234));
        assertEquals("12k", NumberFormatting.compact(12000));
        assertEquals("999k", NumberFormatting.compact(999999));
        // 99,960 gives "99.9k", not "100k": digits are truncated, not rounded.
        assertEquals("99.9k", NumberFormatting.compact(99_960));
        assertEquals("-1.5k", NumberFormatting.compact(-1500));
        assertEquals("99.9M", NumberFormatting.compact(99_960_000));
        assertEquals("-9.2E", NumberFormatting.compact(Long.MIN_VALUE));
    }
}
