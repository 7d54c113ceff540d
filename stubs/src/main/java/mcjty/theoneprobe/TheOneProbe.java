// Stand-in for the probe overlay mod: answers "getTheOneProbe" messages with its API and keeps the
// entity blacklists mods register; for the block looked at, the lines its block adds.
package mcjty.theoneprobe;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Function;

import mcjty.theoneprobe.api.IProbeBlock;
import mcjty.theoneprobe.api.IProbeInfo;
import mcjty.theoneprobe.api.ITheOneProbe;
import mcjty.theoneprobe.api.ProbeMode;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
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

    /** The lines the overlay shows for the block hit (extended while sneaking): those its block adds. */
    public List<Component> probeBlock(Player player, BlockHitResult hit) {
        List<Component> lines = new ArrayList<>();
        BlockState state = player.level().getBlockState(hit.getBlockPos());
        if (state.getBlock() instanceof IProbeBlock block) {
            // Only text lines are collected here. The One Probe's IProbeInfo also lays out items,
            // progress bars and nested rows.
            block.addProbeInfo(player.isShiftKeyDown() ? ProbeMode.EXTENDED : ProbeMode.NORMAL, new IProbeInfo() {
                @Override
                public IProbeInfo text(Component text) {
                    lines.add(text);
                    return this;
                }
            }, player, player.level(), state, hit::getBlockPos);
        }
        return lines;
    }
}
