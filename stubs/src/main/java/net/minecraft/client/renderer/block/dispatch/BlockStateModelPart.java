// Stand-in for a part of a block state model: quads by face (null for the unculled ones).
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

public interface BlockStateModelPart {
    List<BakedQuad> getQuads(Direction direction);
    Material.Baked particleMaterial();
    boolean useAmbientOcclusion();
}
