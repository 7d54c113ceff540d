// Stand-in for the client's level: a Level with clientSide true, holding the client's copies of the
// server's entities.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** One client tick: time, then each entity (riders after their vehicle). */
    public void tick() {
        gameTime++;
        tickEntities();
    }
}
