// Stand-in for McJtyLib's bridge to the manual book library: opening a book for a player is recorded, nothing is shown.
package mcjty.lib.compat.patchouli;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PatchouliCompatibility {
    /** The books asked for, in order, as "player book". */
    public static final List<String> OPENED = new ArrayList<>();

    public static void openBookGUI(ServerPlayer player, Identifier book) {
        OPENED.add(player.getScoreboardName() + " " + book);
    }
}
