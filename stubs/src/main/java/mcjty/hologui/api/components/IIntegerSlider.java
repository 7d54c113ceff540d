// Stand-in for the holographic GUI library's integer slider: a click sets the value under the cursor.
package mcjty.hologui.api.components;

import java.util.function.BiFunction;

import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IHoloGuiEntity;

import net.minecraft.world.entity.player.Player;

public interface IIntegerSlider extends IGuiComponent<IIntegerSlider> {
    IIntegerSlider label(String label);
    IIntegerSlider suffix(String suffix);
    IIntegerSlider range(int min, int max);
    IIntegerSlider step(int step);
    IIntegerSlider getter(BiFunction<Player, IHoloGuiEntity, Integer> getter);
    IIntegerSlider changed(Change<Integer> event);
}
