// Stand-in for the recipe viewer's tooltip builder: collects tooltip lines.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component line);
}
