// Stand-in for the game's block model rotations.
package net.minecraft.client.renderer.block.dispatch;

public enum BlockModelRotation { IDENTITY }
