// Stand-in for McJtyLib's tooltip builder: the kinds of tooltip line a block or item declares, and an item's
// tooltip made of its lines.
package mcjty.lib.builder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class TooltipBuilder {
    private final List<Line> info = new ArrayList<>();

    /**
     * A line shown by its translation key; the header line (null key) is the item's own description, and a
     * general line (key starting with '.') a key under the item's, as message.<namespace>.<item>.header / .<key>.
     */
    public record Line(String key) {
        Component show(Identifier item) {
            String own = "message." + item.getNamespace() + "." + item.getPath();
            return Component.translatable(key == null ? own + ".header" : key.startsWith(".") ? own + key : key);
        }
    }

    public TooltipBuilder info(Line... lines) {
        info.addAll(List.of(lines));
        return this;
    }

    public void makeTooltip(Identifier item, ItemStack stack, List<Component> tooltip, TooltipFlag flag) {
        info.forEach(line -> tooltip.add(line.show(item)));
    }

    public static Line general(String key) {
        return new Line("." + key);
    }

    public static Line key(String key) {
        return new Line(key);
    }

    public static Line header() {
        return new Line(null);
    }
}
