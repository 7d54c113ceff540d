// Stand-in for the game's kinds of movement: what moves an entity (its own motion here).
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
