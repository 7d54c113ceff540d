// Stand-in for the probe overlay mod: answers "getTheOneProbe" messages with its API and keeps the
// entity blacklists mods register.
package mcjty.theoneprobe;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Function;

import mcjty.theoneprobe.api.ITheOneProbe;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.InterModComms;

public class TheOneProbe implements ITheOneProbe {
    public static final String MODID = "theoneprobe";
    public static final TheOneProbe INSTANCE = new TheOneProbe();
    private final List<BiPredicate<Player, Entity>> entityBlacklists = new ArrayList<>();

    /** Takes the messages sent to the probe, as it does when the loader lets mods process them. */
    @SuppressWarnings("unchecked")
    public void processMessages() {
        InterModComms.getMessages(MODID).filter(m -> m.method().equalsIgnoreCase("getTheOneProbe"))
                .forEach(m -> ((Function<ITheOneProbe, ?>) m.messageSupplier().get()).apply(this));
    }

    @Override
    public void registerEntityBlacklist(BiPredicate<Player, Entity> blacklist) {
        entityBlacklists.add(blacklist);
    }

    /** True when a registered blacklist hides the overlay for this entity. */
    public boolean isBlacklisted(Player player, Entity entity) {
        return entityBlacklists.stream().anyMatch(blacklist -> blacklist.test(player, entity));
    }
}
