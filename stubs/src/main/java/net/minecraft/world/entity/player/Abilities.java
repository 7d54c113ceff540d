// Stand-in for the game's player abilities: instant building (creative) and building at all.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean mayBuild = true;
}
