// Stand-in for the game's access to scheduled block and fluid ticks: the type updateShape receives (nothing here schedules ticks).
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
