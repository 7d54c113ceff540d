// Stand-in for the holographic GUI library's text choice: shows the text the getter selects.
package mcjty.hologui.api.components;

import java.util.function.Function;

import mcjty.hologui.api.IGuiComponent;

import net.minecraft.world.entity.player.Player;

public interface ITextChoice extends IGuiComponent<ITextChoice> {
    ITextChoice addText(String text);
    ITextChoice scale(float scale);
    ITextChoice getter(Function<Player, Integer> getter);
    ITextChoice hitEvent(Hit event);
}
