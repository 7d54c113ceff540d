package mcjty.ariente.varia;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class Messages {

    public static void player(Player player, Component message, boolean actionBar) {
        player.displayClientMessage(message, actionBar);
    }
}
