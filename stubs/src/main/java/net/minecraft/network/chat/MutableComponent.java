// Stand-in for the game's mutable chat text. Translatable text prints as its key and arguments
// (the host has no language files).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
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
            b.append(key);
            if (args.length > 0) {
                b.append(Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toList());
            }
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
