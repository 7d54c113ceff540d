// Stand-in for the game's block render shapes: drawn from its model, or not drawn as a block at all.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}
