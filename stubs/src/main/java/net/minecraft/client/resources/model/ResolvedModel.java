// Stand-in for a resolved model. The stand-in has no model files: a model is a unit cube whose
// faces all show the texture named like the model (on the block atlas).
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

public class ResolvedModel {
    private final Identifier id;

    public ResolvedModel(Identifier id) { this.id = id; }

    /**
     * Every model gets the same two slots, both naming its own id, while game models take their
     * slots from their files and parents.
     */
    public TextureSlots getTopTextureSlots() { return new TextureSlots(Map.of("all", id, "particle", id)); }

    public TextureAtlasSprite particle(TextureSlots slots) {
        return Minecraft.getInstance().getAtlasManager().get(new SpriteId(TextureAtlas.LOCATION_BLOCKS, slots.get("particle")));
    }

    /**
     * The baker and the rotation are ignored, so a rotated block state still gets the unrotated
     * cube; the game applies the rotation to the quads.
     */
    public QuadCollection bakeTopGeometry(TextureSlots slots, ModelBaker baker, BlockModelRotation rotation) {
        TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager().get(new SpriteId(TextureAtlas.LOCATION_BLOCKS, slots.get("all")));
        BakedQuad.MaterialInfo material = BakedQuad.MaterialInfo.of(new Material.Baked(sprite, false), sprite.transparency(), -1, null, 0, true);
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction d : Direction.values()) {
            // u and v span the face so that u x v is the outward normal; corners go u0v0, u1v0, u1v1, u0v1.
            Vector3f c = new Vector3f(0.5F + d.getStepX() * 0.5F, 0.5F + d.getStepY() * 0.5F, 0.5F + d.getStepZ() * 0.5F);
            Vector3f u = d.getAxis() == Direction.Axis.Y ? new Vector3f(0.5F, 0, 0) : new Vector3f(-d.getStepZ() * 0.5F, 0, d.getStepX() * 0.5F);
            Vector3f v = d.getAxis() == Direction.Axis.Y ? new Vector3f(0, 0, -d.getStepY() * 0.5F) : new Vector3f(0, -0.5F, 0);
            quads.add(new BakedQuad(new Vector3f(c).sub(u).sub(v), new Vector3f(c).add(u).sub(v), new Vector3f(c).add(u).add(v),
                    new Vector3f(c).sub(u).add(v), UVPair.pack(sprite.getU0(), sprite.getV0()), UVPair.pack(sprite.getU1(), sprite.getV0()),
                    UVPair.pack(sprite.getU1(), sprite.getV1()), UVPair.pack(sprite.getU0(), sprite.getV1()), d, material, null, null));
        }
        return new QuadCollection(quads);
    }
}
