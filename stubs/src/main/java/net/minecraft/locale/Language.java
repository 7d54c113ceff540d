// Stand-in for the game's language: the host has no language files, so text is shown as given
// (left to right).
package net.minecraft.locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static final Language INSTANCE = new Language();

    public static Language getInstance() { return INSTANCE; }

    public FormattedCharSequence getVisualOrder(Component text) { return FormattedCharSequence.forward(text.getString(), Style.EMPTY); }
}
