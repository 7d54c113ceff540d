// Stand-in for the game's open container menu. The game sends changed slots to the client here;
// the stand-in server has no connection, so there is nothing to send.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
