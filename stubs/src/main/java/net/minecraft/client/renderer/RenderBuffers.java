// Stand-in for the game's shared vertex buffers (the stand-in draws nothing, so it holds none).
package net.minecraft.client.renderer;

public class RenderBuffers {
}
