// Stand-in for the holographic GUI library's GUI registry: GUIs opened by id, built for a player.
package mcjty.hologui.api;

import java.util.function.Function;

import net.minecraft.world.entity.player.Player;

public interface IGuiRegistry {
    void registerGui(String id, Function<Player, IGuiComponent<?>> factory);
}
