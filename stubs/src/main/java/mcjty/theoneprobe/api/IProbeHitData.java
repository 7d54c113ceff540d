// Stand-in for The One Probe's hit data: the block looked at.
package mcjty.theoneprobe.api;

import net.minecraft.core.BlockPos;

public interface IProbeHitData {
    BlockPos getPos();
}
