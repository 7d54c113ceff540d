// Stand-in for the game's GUI draw recorder: keeps the text drawn with its position and colour.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<Text> texts = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text.getString(), x, y, color, shadow));
    }

    public record Text(String text, int x, int y, int color, boolean shadow) {
    }
}
