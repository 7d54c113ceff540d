// Stand-in for the game's task scheduled on the server thread, stamped with the tick it was made in.
package net.minecraft.server;

public record TickTask(int tick, Runnable runnable) implements Runnable {
    @Override public void run() { runnable.run(); }
}
