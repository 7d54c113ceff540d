// Stand-in for the probe overlay's API, handed to mods that ask for it by inter-mod message.
package mcjty.theoneprobe.api;

import java.util.function.BiPredicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public interface ITheOneProbe {
    /** Entities the predicate accepts get no probe overlay for that player. */
    void registerEntityBlacklist(BiPredicate<Player, Entity> blacklist);
}
