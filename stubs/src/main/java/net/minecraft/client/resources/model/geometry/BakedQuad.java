// Stand-in for the game's baked quad: four corners with packed texture coordinates, the face and
// its material.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3, Direction direction,
                        MaterialInfo materialInfo, int[] bakedNormals, int[] bakedColors) {
    public Vector3fc position(int i) { return switch (i) { case 0 -> position0; case 1 -> position1; case 2 -> position2; default -> position3; }; }
    public long packedUV(int i) { return switch (i) { case 0 -> packedUV0; case 1 -> packedUV1; case 2 -> packedUV2; default -> packedUV3; }; }

    /** Sprite, transparency, tint, shading and light of a quad; flags bit 0 marks translucency. */
    public record MaterialInfo(Material.Baked material, TextureAtlasSprite.Transparency transparency, int tintIndex,
                               Direction shadeDirectionOverride, int lightEmission, boolean ambientOcclusion) {
        public static MaterialInfo of(Material.Baked material, TextureAtlasSprite.Transparency transparency, int tintIndex,
                                      Direction shade, int lightEmission, boolean ambientOcclusion) {
            return new MaterialInfo(material, transparency, tintIndex, shade, lightEmission, ambientOcclusion);
        }

        public TextureAtlasSprite sprite() { return material.sprite(); }
        public int flags() { return material.forceTranslucent() || transparency == TextureAtlasSprite.Transparency.TRANSLUCENT ? 1 : 0; }
    }
}
