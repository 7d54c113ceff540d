// Stand-in for the game's fog of a frame: where it starts and ends and its colour.
package net.minecraft.client.renderer.fog;

import org.joml.Vector4f;

public class FogData {
    public float renderDistanceStart, renderDistanceEnd;
    public Vector4f color = new Vector4f();
}
