/*
 * Turns a stack's configured text into rows of sixteen symbol codes and sizes and configures the
 * display around them. `lines` reads "Text" from the module config, or a sample four-row grid when
 * the key is absent. It maps each code point through `glyphIndex` and wraps rows to a width and
 * row budget that shrinks as the scale setting grows. `size` measures that wrapped result, and
 * `configure` ties a text box and the scale and color controls to the same config keys.
 */
package mcjty.ariente.display;

import java.util.ArrayList;
import java.util.List;

import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.components.IPanel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Plain text drawn with deterministic, digit-based alien glyphs. */
public class AlienTextDisplayModule implements DisplayModuleType {

    public static final int GLYPH_SIZE = 8;
    public static final int GLYPH_ADVANCE = GLYPH_SIZE + 2;
    public static final int LINE_HEIGHT = GLYPH_SIZE + 2;

    private static final String ALPHABET = "0123456789ABCDEF";
    private static final String DEFAULT_TEXT = "0123\n4567\n89AB\nCDEF";

    @Override
    public String title() {
        return "ALIEN TEXT MODULE";
    }

    /**
     * Hex digits in either case map to their value 0–15, and any other code point is reduced
     * modulo 16, so a given character always yields the same symbol; for example 'G' (71) gives 7.
     */
    public static int glyphIndex(int point) {
        int digit = Character.digit(point, 16);
        return digit >= 0 ? digit : Math.floorMod(point, ALPHABET.length());
    }

    public static List<String> lines(ItemStack stack) {
        CompoundTag config = DisplayModuleItem.config(stack);
        String text = config.contains("Text") ? config.getStringOr("Text", "") : DEFAULT_TEXT;
        int scale = TextDisplayModule.scale(stack);
        // Scale 1 allows 488 / 10 = 48 glyphs per row and 60 rows, while scale 2 allows 24 glyphs
        // and 30 rows.
        int maxColumns = 488 / (GLYPH_ADVANCE * scale);
        int maxLines = 60 / scale;
        List<String> lines = new ArrayList<>();

        // The limit -1 keeps trailing empty strings, so a trailing newline still produces a blank
        // row.
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (int point : paragraph.codePoints().toArray()) {
                // A row is flushed only when one more glyph needs room, so a paragraph of exactly
                // maxColumns glyphs stays on one row, and hitting maxLines mid-paragraph stops all
                // output.
                if (line.length() == maxColumns) {
                    lines.add(line.toString());
                    if (lines.size() == maxLines) {
                        return List.copyOf(lines);
                    }
                    line.setLength(0);
                }
                line.append(Character.isWhitespace(point) ? ' ' : ALPHABET.charAt(glyphIndex(point)));
            }
            // Every paragraph, even an empty one, contributes its final row.
            lines.add(line.toString());
            if (lines.size() == maxLines) {
                break;
            }
        }

        return List.copyOf(lines);
    }

    @Override
    public Size size(ItemStack stack) {
        List<String> lines = lines(stack);
        int scale = TextDisplayModule.scale(stack);
        // The widest row sets the width; 5 columns and 4 rows at scale 1 give 12 + 50 = 62 by 12 +
        // 40 = 52, never below 32 by 24.
        int columns = lines.stream().mapToInt(String::length).max().orElse(0);
        return new Size(
                Math.max(32, 12 + columns * GLYPH_ADVANCE * scale),
                Math.max(24, 12 + lines.size() * LINE_HEIGHT * scale));
    }

    @Override
    public void configure(IGuiComponentRegistry r, IPanel panel, ModuleSettings settings) {
        panel.add(r.textEntry(0.30, 1.00, 7.2, 3.30).name("display_text").maxLength(1024)
                .text(() -> settings.config().contains("Text") ? settings.config().getStringOr("Text", "") : DEFAULT_TEXT)
                .changed((p, e, value) -> settings.text(p, e, "Text", value)));
        settings.addNumber(r, panel, 4.80, "Scale", "Text size", 1, 1, 4);
        settings.addColorButton(r, panel, 5.80);
        panel.add(r.text(0.30, 6.90, 8.0, 0.50)
                .text("0-9 / A-F select symbols. Other text is scrambled.")
                .scale(0.30f));
    }
}
