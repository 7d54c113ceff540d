// Stand-in for the game's open container menu. The game sends changed slots to the client here;
// in the stand-in the client copies the player's inventory each tick (ClientPacketListener.tick), so there is nothing to send.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
