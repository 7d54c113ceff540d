// Stand-in for the game's chunk position (block coordinates shifted right by 4).
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
