// Stand-in for The One Probe's overlay content: lines of text.
package mcjty.theoneprobe.api;

import net.minecraft.network.chat.Component;

public interface IProbeInfo {
    IProbeInfo text(Component text);
}
