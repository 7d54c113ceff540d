// Stand-in for the game's tooltip display component (which tooltip parts are hidden).
package net.minecraft.world.item.component;

public final class TooltipDisplay {
}
