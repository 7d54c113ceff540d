// Stand-in for the holographic GUI library's handler, the entry point it hands to mods.
package mcjty.hologui.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface IHoloGuiHandler {
    /** Opens the GUI of the IGuiTile at pos in front of the player, with tag "default". */
    IHoloGuiEntity openHoloGui(Level level, BlockPos pos, Player player);
    IHoloGuiEntity openHoloGui(Player player, String guiId, double distance);
    IHoloGuiEntity openHoloGuiEntity(Level level, BlockPos pos, Player player, String tag, double distance);
    IGuiRegistry getGuiRegistry();
    IGuiComponentRegistry getComponentRegistry();
    IGuiComponent<?> createNoAccessPanel();
}
