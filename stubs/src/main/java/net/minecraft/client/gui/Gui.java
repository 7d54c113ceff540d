// Stand-in for the game's in-game interface: the screen that is open, if any.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private Screen screen;

    public Screen screen() { return screen; }
    public void setScreen(Screen screen) { this.screen = screen; }
}
