// Stand-in for the game's language: the en_us texts of every assets/<namespace>/lang/en_us.json on the
// classpath, looked up by translation key; text is shown as given (left to right).
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> texts = new HashMap<>();

    private Language() {
        new ResourceManager().listResourceStacks("lang", id -> id.getPath().equals("lang/en_us.json")).values().forEach(stack -> stack.forEach(resource -> {
            try (Reader reader = resource.openAsReader()) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }

    public static Language getInstance() { return INSTANCE; }

    /** The text of the key, or the key itself when no language file has it. */
    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }

    public FormattedCharSequence getVisualOrder(Component text) { return FormattedCharSequence.forward(text.getString(), Style.EMPTY); }
}
