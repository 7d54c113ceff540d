// Stand-in for the game's extracted entity: interpolated position, type, size and light.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.renderstate.BaseRenderState;

public class EntityRenderState extends BaseRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    public int lightCoords;
    public float boundingBoxWidth, boundingBoxHeight;
}
