// Stand-in for the game's mob effect: known by its registry id (the host applies no effect's action).
package net.minecraft.world.effect;

public final class MobEffect {
}
