// Stand-in for the game's chat text: literal or translatable parts with a style colour.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

public interface Component {
    /**
     * This codec is plain text only; the game's codec also keeps translation keys and styles.
     */
    Codec<Component> CODEC = Codec.STRING.xmap(Component::literal, Component::getString);

    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
