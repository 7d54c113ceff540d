// Stand-in for the holographic GUI library's text entry: shows its text (cut at the maximum length); typed text (the start's
// `gui type`) is handed to its change event once typing finishes.
package mcjty.hologui.gui.components;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.ITextEntry;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

public class HoloTextEntry extends AbstractHoloComponent<ITextEntry> implements ITextEntry {
    private int maxLength = 256;
    private Supplier<String> text = () -> "";
    private Change<String> event;

    public HoloTextEntry(double x, double y, double w, double h) { super(x, y, w, h); }

    @Override public ITextEntry maxLength(int length) { maxLength = length; return this; }
    @Override public ITextEntry text(Supplier<String> text) { this.text = text; return this; }
    @Override public ITextEntry changed(Change<String> event) { this.event = event; return this; }

    /** The player typed the text and finished typing (Esc or a click outside): the change event gets it, cut at the maximum length. */
    public void type(Player player, IHoloGuiEntity gui, String typed) {
        if (event != null) event.change(player, gui, typed.length() > maxLength ? typed.substring(0, maxLength) : typed);
    }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        HoloGuiRenderTools.renderControl(poses, buffer, x, y, w, h, isInside(cursorX, cursorY));
        String shown = text.get();
        HoloGuiRenderTools.renderControlText(poses, buffer, x + .1, y, w - .2, h,
                shown.length() > maxLength ? shown.substring(0, maxLength) : shown, 0xffffff, .4f);
    }
}
