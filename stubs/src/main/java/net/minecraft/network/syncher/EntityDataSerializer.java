// Stand-in for the game's synched value serializer: here it copies a value as sending it would.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);
}
