// Stand-in for the holographic GUI library's text choice: shows the text its getter selects; a click calls its hit
// event, which changes what the getter reads.
package mcjty.hologui.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.ITextChoice;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

/**
 * Shows the added text at the index the getter returns, blank when out of range; a click only
 * calls the hit event, if set.
 */
public class HoloTextChoice extends AbstractHoloComponent<ITextChoice> implements ITextChoice {
    private final List<String> texts = new ArrayList<>();
    private float scale = 1;
    private Function<Player, Integer> getter = player -> 0;
    private Hit event;

    public HoloTextChoice(double x, double y, double w, double h) { super(x, y, w, h); }

    @Override public ITextChoice addText(String text) { texts.add(text); return this; }
    @Override public ITextChoice scale(float scale) { this.scale = scale; return this; }
    @Override public ITextChoice getter(Function<Player, Integer> getter) { this.getter = getter; return this; }
    @Override public ITextChoice hitEvent(Hit event) { this.event = event; return this; }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        int index = getter.apply(player);
        HoloGuiRenderTools.renderControl(poses, buffer, x, y, w, h, isInside(cursorX, cursorY));
        HoloGuiRenderTools.renderControlText(poses, buffer, x + .1, y, w - .2, h,
                index >= 0 && index < texts.size() ? texts.get(index) : "", 0xffffff, scale);
    }

    @Override
    public void hit(Player player, IHoloGuiEntity gui, double cx, double cy) {
        if (event != null) event.hit(this, player, gui, cx, cy);
    }
}
