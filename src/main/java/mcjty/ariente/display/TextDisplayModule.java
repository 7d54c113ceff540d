/*
 * Wraps the module item's stored text into lines and sizes the panel from them, using a fixed
 * per-character width table scaled by the Scale setting. lines splits on newlines and breaks each
 * paragraph when the next character would exceed the width limit. It then cuts the result to a
 * line cap that shrinks as scale grows. size measures the widest wrapped line. configure edits the
 * text and the scale that lines and size read.
 */
package mcjty.ariente.display;

import java.util.ArrayList;
import java.util.List;

import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.components.IPanel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class TextDisplayModule implements DisplayModuleType {

    @Override
    public String title() {
        return "TEXT MODULE";
    }

    public static int scale(ItemStack stack) {
        CompoundTag nbt = DisplayModuleItem.config(stack);
        // An absent Scale gives 1, and a stored one is clamped to 1..4.
        return nbt.contains("Scale") ? Mth.clamp(nbt.getIntOr("Scale", 0), 1, 4) : 1;
    }

    /**
     * Width units per code point; any character above 126 counts as 10.
     */
    private static int glyphWidth(int point) {
        if (point == ' ') return 4;
        if ("!.,:;'|".indexOf(point) >= 0) return 2;
        if ("`il".indexOf(point) >= 0) return 3;
        if ("I[]t".indexOf(point) >= 0) return 4;
        if ("(){}f<>".indexOf(point) >= 0) return 5;
        if (point > 126) return 10;
        return point == '@' || point == '~' ? 7 : 6;
    }

    public static int lineWidth(String line) {
        return line.codePoints().map(TextDisplayModule::glyphWidth).sum();
    }

    public static List<String> lines(ItemStack stack) {
        String text = DisplayModuleItem.config(stack).getStringOr("Text", "");
        List<String> result = new ArrayList<>();
        // At Scale 2 a line holds up to 244 units, and at most 30 lines are kept.
        int maxWidth = 488 / scale(stack);
        // The -1 limit keeps trailing empty paragraphs, so text ending in a newline still produces
        // a final blank line.
        for (String paragraph : text.split("\\n", -1)) {
            StringBuilder line = new StringBuilder();
            int width = 0;
            for (int point : paragraph.codePoints().toArray()) {
                int glyphWidth = glyphWidth(point);
                // A break only happens on a non-empty line, so a single glyph wider than the limit
                // still takes a line of its own rather than looping.
                if (width + glyphWidth > maxWidth && !line.isEmpty()) {
                    result.add(line.toString());
                    line.setLength(0);
                    width = 0;
                }
                line.appendCodePoint(point);
                width += glyphWidth;
            }
            // Each paragraph adds its last partial line, so empty text still yields one empty
            // line.
            result.add(line.toString());
        }
        return List.copyOf(result.subList(0,
                Math.min(result.size(), 60 / scale(stack))));
    }

    @Override
    public Size size(ItemStack stack) {
        List<String> lines = lines(stack);
        int scale = scale(stack);
        // Empty text gives width max(32, 0*1+12) = 32 and height max(24, 10+12) = 24.
        int width = lines.stream().mapToInt(TextDisplayModule::lineWidth).max().orElse(1);
        return new Size(Math.max(32, width * scale + 12),
                Math.max(24, lines.size() * 10 * scale + 12));
    }

    @Override
    public void configure(IGuiComponentRegistry r, IPanel panel, ModuleSettings settings) {
        panel.add(r.textEntry(0.3, 1.0, 7.2, 3.3).name("display_text")
                .maxLength(1024)
                .text(() -> settings.config().getStringOr("Text", ""))
                .changed((player, entity, text) -> settings.text(player, entity, "Text", text)));
        settings.addColorButton(r, panel, 5.8);
        settings.addNumber(r, panel, 4.8, "Scale", "Text size", 1, 1, 4);
        panel.add(r.text(0.3, 6.9, 8, 0.5)
                .text("Esc / click outside finishes typing.").scale(0.38f));
    }
}
