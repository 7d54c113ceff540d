// Stand-in for the game's input constants: the mouse buttons' and keyboard's key codes (GLFW's) and the names keys show.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;
    public static final int KEY_SPACE = 32;
    public static final int KEY_A = 65;
    public static final int KEY_D = 68;
    public static final int KEY_R = 82;
    public static final int KEY_S = 83;
    public static final int KEY_W = 87;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_LALT = 342;

    /** The name a key shows in the game (letters as themselves). */
    public static String name(int key) {
        return switch (key) {
            case KEY_SPACE -> "Space";
            case KEY_LSHIFT -> "Left Shift";
            case KEY_LCONTROL -> "Left Control";
            case KEY_LALT -> "Left Alt";
            default -> String.valueOf((char) key);
        };
    }
}
