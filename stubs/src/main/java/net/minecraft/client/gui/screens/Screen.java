// Stand-in for the game's screen: an open menu.
package net.minecraft.client.gui.screens;

public class Screen {
}
