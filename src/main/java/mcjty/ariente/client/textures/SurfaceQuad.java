/*
 * Rewrites baked quads for the surface rules. Each quad is measured once and the result is cached
 * until clearCache runs on a resource reload: positions, UVs as 0..1 fractions of its sprite, the
 * UV extent, and the world directions along which U and V grow. connectionMask turns
 * SurfaceModel's 27-bit neighbourhood into eight in-plane bits. transform splits a quad into up to
 * four UV quadrants and picks a tile of the connected sheet for each, and copy builds the output
 * quads with the requested light level.
 */
package mcjty.ariente.client.textures;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lib.client.AbstractDynamicBakedModel;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class SurfaceQuad {

    /**
     * Filled lazily by face() from any rendering thread, hence concurrent, and emptied by
     * clearCache from SurfaceTextures.apply.
     */
    private static final Map<BakedQuad, Face> FACES = new ConcurrentHashMap<>();

    public static void clearCache() {
        FACES.clear();
    }

    private record Face(float[][] vertices, float minU, float maxU, float minV, float maxV,
                        Direction u, Direction v) {
    }

    private static Face face(BakedQuad quad) {
        return FACES.computeIfAbsent(quad, SurfaceQuad::createFace);
    }

    private static Face createFace(BakedQuad quad) {
        TextureAtlasSprite sprite = quad.materialInfo().sprite();
        // Each row is x, y, z, then U and V as fractions of the sprite; an atlas U halfway between
        // getU0 and getU1 becomes 0.5.
        float[][] points = new float[4][5];
        float minU = Float.POSITIVE_INFINITY;
        float minV = Float.POSITIVE_INFINITY;
        float maxU = Float.NEGATIVE_INFINITY;
        float maxV = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < 4; i++) {
            for (int c = 0; c < 3; c++) {
                points[i][c] = quad.position(i).get(c);
            }
            points[i][3] = (UVPair.unpackU(quad.packedUV(i)) - sprite.getU0()) / (sprite.getU1() - sprite.getU0());
            points[i][4] = (UVPair.unpackV(quad.packedUV(i)) - sprite.getV0()) / (sprite.getV1() - sprite.getV0());
            minU = Math.min(minU, points[i][3]);
            maxU = Math.max(maxU, points[i][3]);
            minV = Math.min(minV, points[i][4]);
            maxV = Math.max(maxV, points[i][4]);
        }
        // EAST and DOWN stay in place when no edge from vertex 0 runs purely along U or purely
        // along V.
        Direction u = Direction.EAST;
        Direction v = Direction.DOWN;
        for (int i = 1; i < 4; i++) {
            float du = points[i][3] - points[0][3];
            float dv = points[i][4] - points[0][4];
            // An edge whose V stays within 0.01 runs along U. Dividing its position change by du
            // gives the world step per unit of U: moving one block west while U rises by 1 makes u
            // WEST, and a falling U flips the sign.
            if (Math.abs(du) > 0.01F && Math.abs(dv) < 0.01F) {
                u = Direction.getApproximateNearest(
                        (points[i][0] - points[0][0]) / du,
                        (points[i][1] - points[0][1]) / du,
                        (points[i][2] - points[0][2]) / du);
            }
            if (Math.abs(dv) > 0.01F && Math.abs(du) < 0.01F) {
                v = Direction.getApproximateNearest(
                        (points[i][0] - points[0][0]) / dv,
                        (points[i][1] - points[0][1]) / dv,
                        (points[i][2] - points[0][2]) / dv);
            }
        }
        return new Face(points, minU, maxU, minV, maxV, u, v);
    }

    // Packs the eight in-plane neighbours of the face into bits 0..7
    public static int connectionMask(BakedQuad quad, int neighbors) {
        Face face = face(quad);
        int mask = 0;
        int i = 0;
        // Bits are laid out row by row, y outer and x inner, skipping the centre: (-1,-1) is bit
        // 0, (1,0) is bit 4 and (1,1) is bit 7.
        for (int y = -1; y <= 1; y++) {
            for (int x = -1; x <= 1; x++) {
                if (x == 0 && y == 0) {
                    continue;
                }
                if (SurfaceModel.connected(neighbors, face.u, face.v, x, y)) {
                    mask |= 1 << i;
                }
                i++;
            }
        }
        return mask;
    }

    private static boolean connected(int mask, int x, int y) {
        // Inverse of that layout: cells 0..8 with the centre cell 4 removed, so cell 5 for (1,0)
        // shifts down to bit 4.
        int index = (y + 1) * 3 + (x + 1);
        if (index > 4) {
            index--;
        }
        return (mask & (1 << index)) != 0;
    }

    /**
     * Picks a cell of a 4x4 tile sheet, or -1 when neither side connects so the plain sprite is
     * used. Example quadrant (1,0) with only horizontal set gives x=1, y=2, tile 9; with both
     * sides and the diagonal it gives tile 1, and without the diagonal tile 11.
     */
    public static int tile(int quadrantX, int quadrantY, boolean horizontal, boolean vertical, boolean diagonal) {
        if (!horizontal && !vertical) {
            return -1;
        }
        // An offset of 2 moves into the right or lower half of the sheet; vertical alone in
        // quadrant (1,0) gives x=3, y=0, tile 3.
        int x = quadrantX + (horizontal && (!vertical || diagonal) ? 0 : 2);
        int y = quadrantY + (vertical && (!horizontal || diagonal) ? 0 : 2);
        if (!horizontal) {
            y = quadrantY;
        }
        if (!vertical) {
            x = quadrantX;
        }
        return x + y * 4;
    }

    public static List<BakedQuad> transform(BakedQuad quad, SurfaceTextures.Rule rule, int mask) {
        // A zero mask means no same-block neighbour lies in the face's plane, so the quad keeps
        // its sprite and only gets the rule's light.
        if (rule.connectedTexture() == null || mask == 0) {
            return List.of(withLight(quad, rule.light()));
        }
        Face face = face(quad);
        // A quad with near-zero UV extent on either axis cannot be split, and the weights in
        // quarter divide by that extent.
        if (face.maxU - face.minU < 1.0E-3F || face.maxV - face.minV < 1.0E-3F) {
            return List.of(withLight(quad, rule.light()));
        }
        TextureAtlasSprite connectedSprite = AbstractDynamicBakedModel.getTexture(rule.connectedTexture());
        List<BakedQuad> result = new ArrayList<>(4);
        // Quadrants are fixed halves of the sprite, clipped to the quad's own UV range; a quad
        // covering U 0..0.5 gets empty ranges for x=1, which the check below skips.
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 2; x++) {
                float u0 = Math.max(face.minU, x * 0.5F);
                float u1 = Math.min(face.maxU, (x + 1) * 0.5F);
                float v0 = Math.max(face.minV, y * 0.5F);
                float v1 = Math.min(face.maxV, (y + 1) * 0.5F);
                if (u0 >= u1 || v0 >= v1) {
                    continue;
                }
                // Quadrant x=0 covers the low-U half, so it tests the neighbour one step against
                // u; y=0 likewise tests the one against v, and the diagonal is the corner between
                // them.
                int tile = tile(x, y,
                        connected(mask, x == 0 ? -1 : 1, 0),
                        connected(mask, 0, y == 0 ? -1 : 1),
                        connected(mask, x == 0 ? -1 : 1, y == 0 ? -1 : 1));
                // Tile -1 keeps the quad's own sprite, so a quadrant with no connection is just a
                // clipped piece of the plain texture.
                result.add(quarter(quad, face, tile < 0 ? quad.materialInfo().sprite() : connectedSprite, tile, x, y, u0, u1, v0, v1, rule.light()));
            }
        }
        return result;
    }

    private static BakedQuad quarter(BakedQuad original, Face face, TextureAtlasSprite sprite, int tile, int qx, int qy,
                                     float u0, float u1, float v0, float v1, int light) {
        Vector3fc[] positions = new Vector3fc[4];
        long[] uvs = new long[4];
        for (int i = 0; i < 4; i++) {
            // Each vertex moves to the quadrant edge on its own side of the UV midpoint, so the
            // new quad keeps the original vertex order.
            float u = face.vertices[i][3] < (face.minU + face.maxU) / 2 ? u0 : u1;
            float v = face.vertices[i][4] < (face.minV + face.maxV) / 2 ? v0 : v1;
            Vector3f position = new Vector3f();
            for (int c = 0; c < 3; c++) {
                float value = 0;
                for (int j = 0; j < 4; j++) {
                    // Bilinear weights over the four original corners, treating the quad as a
                    // rectangle in UV space; with minU=0, maxU=1 and u=0.5 both U sides weigh 0.5,
                    // so the vertex lands on the middle of the edge.
                    float wu = face.vertices[j][3] < (face.minU + face.maxU) / 2 ? (face.maxU - u) / (face.maxU - face.minU) : (u - face.minU) / (face.maxU - face.minU);
                    float wv = face.vertices[j][4] < (face.minV + face.maxV) / 2 ? (face.maxV - v) / (face.maxV - face.minV) : (v - face.minV) / (face.maxV - face.minV);
                    value += face.vertices[j][c] * wu * wv;
                }
                position.setComponent(c, value);
            }
            positions[i] = position;
            // Maps the quadrant-local position onto one cell of the 4x4 sheet; tile 9 with qx=1
            // and u=0.75 gives (1 + 0.25*2)/4 = 0.375.
            float su = tile < 0 ? u : (tile % 4 + (u - qx * 0.5F) * 2) / 4;
            float sv = tile < 0 ? v : (tile / 4 + (v - qy * 0.5F) * 2) / 4;
            // The 0..1 fractions are passed to getU and getV, the same convention retexture uses.
            uvs[i] = UVPair.pack(sprite.getU(su), sprite.getV(sv));
        }
        return copy(original, positions, uvs, sprite, light);
    }

    /**
     * Keeps the geometry and moves each UV to the same fraction of the new sprite, carrying over
     * the original light emission.
     */
    public static BakedQuad retexture(BakedQuad original, Identifier texture) {
        TextureAtlasSprite from = original.materialInfo().sprite();
        TextureAtlasSprite to = AbstractDynamicBakedModel.getTexture(texture);
        long[] uvs = new long[4];
        Vector3fc[] positions = new Vector3fc[4];
        for (int i = 0; i < 4; i++) {
            positions[i] = original.position(i);
            float u = (UVPair.unpackU(original.packedUV(i)) - from.getU0()) / (from.getU1() - from.getU0());
            float v = (UVPair.unpackV(original.packedUV(i)) - from.getV0()) / (from.getV1() - from.getV0());
            uvs[i] = UVPair.pack(to.getU(u), to.getV(v));
        }
        return copy(original, positions, uvs, to, original.materialInfo().lightEmission());
    }

    private static BakedQuad withLight(BakedQuad original, int light) {
        // With no extra light, the quad instance itself is returned untouched.
        if (light == 0) {
            return original;
        }
        return copy(original, new Vector3fc[] { original.position0(), original.position1(), original.position2(), original.position3() },
                new long[] { original.packedUV0(), original.packedUV1(), original.packedUV2(), original.packedUV3() },
                original.materialInfo().sprite(), light);
    }

    private static BakedQuad copy(BakedQuad source, Vector3fc[] positions, long[] uvs, TextureAtlasSprite sprite, int light) {
        BakedQuad.MaterialInfo info = source.materialInfo();
        // A nonzero light forces shading from UP and turns off ambient occlusion; emission never
        // drops below the source quad's. With light 0 both shading settings are kept, and the new
        // sprite's transparency is always used.
        BakedQuad.MaterialInfo material = BakedQuad.MaterialInfo.of(new Material.Baked(sprite, false), sprite.transparency(),
                info.tintIndex(),
                light == 0 ? info.shadeDirectionOverride() : Direction.UP,
                Math.max(light, info.lightEmission()),
                light == 0 && info.ambientOcclusion());
        return new BakedQuad(positions[0], positions[1], positions[2], positions[3], uvs[0], uvs[1], uvs[2], uvs[3],
                source.direction(), material, source.bakedNormals(), source.bakedColors());
    }

}
