// Stand-in for the game's mutable chat text. Translatable text resolves through the language: its text
// with the arguments put in for %s and %1$s (%% is a percent sign), or the bare key when it has none.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... f) { styles.addAll(Arrays.asList(f)); return this; }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder();
        if (text != null) {
            b.append(text);
        } else {
            Matcher m = FORMAT.matcher(net.minecraft.locale.Language.getInstance().getOrDefault(key));
            int next = 0;
            while (m.find()) {
                int i = m.group(2).equals("%") ? -1 : m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // Here a missing argument gives empty text; the game shows the unformatted
                // translation instead.
                m.appendReplacement(b, Matcher.quoteReplacement(i < 0 ? "%" : i < args.length ? arg(args[i]) : ""));
            }
            m.appendTail(b);
        }
        return b.toString();
    }

    private static String arg(Object a) {
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override
    public String toString() {
        return getString();
    }
}
