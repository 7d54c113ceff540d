// Stand-in for the game's key binding: a named binding to a key (GLFW's code), held or not. The host's keyboard
// (set) presses and releases keys: every binding to the key follows.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final int key;
    private boolean down;

    /**
     * Name and category are dropped. The game keeps them for its controls screen.
     */
    public KeyMapping(String name, int key, String category) {
        this.key = key;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public boolean isDown() { return down; }
    public void release() { down = false; }
    public Component getTranslatedKeyMessage() { return Component.literal(InputConstants.name(key)); }

    public static void releaseAll() {
        synchronized (ALL) {
            ALL.forEach(KeyMapping::release);
        }
    }

    public static void set(int key, boolean down) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.down = down;
        }
    }
}
