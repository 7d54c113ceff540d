// Stand-in for the game's statistic: a stat type and the value it counts for.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
