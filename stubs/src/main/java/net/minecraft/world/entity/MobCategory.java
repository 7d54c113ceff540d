// Stand-in for the game's mob categories (what spawns where; the host does not spawn).
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * The game has more categories, such as MONSTER.
     */
    CREATURE, MISC
}
