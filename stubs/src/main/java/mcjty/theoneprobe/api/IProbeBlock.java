// Stand-in for The One Probe's hook for blocks that add their own lines to the overlay when looked at.
package mcjty.theoneprobe.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface IProbeBlock {
    void addProbeInfo(ProbeMode mode, IProbeInfo probeInfo, Player player, Level level, BlockState state, IProbeHitData data);
}
