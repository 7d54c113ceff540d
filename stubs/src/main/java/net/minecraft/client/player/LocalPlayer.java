// Stand-in for the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public ClientLevel level() { return (ClientLevel) super.level(); }

    @Override
    public boolean isLocalPlayer() { return true; }
}
