// Stand-in for the game's kind of statistic, counted per value (per item).
package net.minecraft.stats;

public record StatType<T>(String name) {
    public Stat<T> get(T value) {
        // A new Stat on each call, unlike the game, which keeps one per value; records still
        // compare equal.
        return new Stat<>(this, value);
    }
}
