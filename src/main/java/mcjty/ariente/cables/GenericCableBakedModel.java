package mcjty.ariente.cables;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.Ariente;
import mcjty.ariente.client.SnapshotModelPart;
import mcjty.lib.client.AbstractDynamicBakedModel;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * The cable's model (client): the core of four pixels and an arm to each side with a connector, as the
 * block's shape; an arm to a flux block ends in a connector plate. Textured by the cable's colour.
 */
public class GenericCableBakedModel extends AbstractDynamicBakedModel {

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> output) {
        // The colour's serialized name picks the texture, e.g. NEGARITE uses
        // "block/cables/negarite".
        TextureAtlasSprite cable = getTexture(texture(state.getValue(GenericCableBlock.COLOR).getSerializedName()));
        TextureAtlasSprite connector = getTexture(texture("connector"));
        List<BakedQuad> quads = new ArrayList<>();
        // The core spans pixels 6 to 10 on every axis.
        box(quads, cable, new Vector3f(6, 6, 6), new Vector3f(10, 10, 10));
        for (Direction side : Direction.values()) {
            ConnectorType type = GenericCableBlock.getConnector(state, side);
            if (type != ConnectorType.NONE) {
                // Every connector other than NONE gets an arm four pixels wide, from the core's
                // face (10) to the block's edge (16).
                arm(quads, cable, side, 10, 16, 4);
            }
            // A connector plate of 8x8 pixels, one thick, on the face of the flux block.
            if (type == ConnectorType.BLOCK) {
                arm(quads, connector, side, 15, 16, 8);
            }
        }
        output.add(SnapshotModelPart.unculled(quads, new Material.Baked(cable, false)));
    }

    private static Identifier texture(String name) {
        return Identifier.fromNamespaceAndPath(Ariente.MODID, "block/cables/" + name);
    }

    /** A box toward the side, from lo to hi pixels away from the opposite side, width pixels across. */
    private static void arm(List<BakedQuad> quads, TextureAtlasSprite sprite, Direction side, float lo, float hi, float width) {
        float[] from = new float[3], to = new float[3];
        for (Direction.Axis axis : Direction.Axis.values()) {
            int a = axis.ordinal();
            boolean positive = side.getAxisDirection() == Direction.AxisDirection.POSITIVE;
            // On the side's axis, a positive side spans lo..hi and a negative one 16-hi..16-lo.
            // E.g. DOWN with lo 10, hi 16 and width 4 gives y 0..6 and x, z 6..10.
            from[a] = axis != side.getAxis() ? 8 - width / 2 : positive ? lo : 16 - hi;
            to[a] = axis != side.getAxis() ? 8 + width / 2 : positive ? hi : 16 - lo;
        }
        box(quads, sprite, new Vector3f(from), new Vector3f(to));
    }

    /** The six faces of the box from..to (in pixels), each with the part of the sprite its place covers. */
    private static void box(List<BakedQuad> quads, TextureAtlasSprite sprite, Vector3f from, Vector3f to) {
        // Pixels become block units, so 6..10 becomes 0.375..0.625.
        Vector3f min = new Vector3f(from).div(16), max = new Vector3f(to).div(16);
        Vector3f middle = new Vector3f(min).add(max).div(2), half = new Vector3f(max).sub(min).div(2);
        BakedQuad.MaterialInfo material = BakedQuad.MaterialInfo.of(new Material.Baked(sprite, false), sprite.transparency(), -1, null, 0, true);
        for (Direction d : Direction.values()) {
            Vector3f normal = new Vector3f(d.getStepX(), d.getStepY(), d.getStepZ());
            // u and v span the face so that u x v is the outward normal, corners u0v0, u1v0, u1v1, u0v1.
            Vector3f u = d.getAxis() == Direction.Axis.Y ? new Vector3f(1, 0, 0) : new Vector3f(-d.getStepZ(), 0, d.getStepX());
            Vector3f v = d.getAxis() == Direction.Axis.Y ? new Vector3f(0, 0, -d.getStepY()) : new Vector3f(0, -1, 0);
            // The face's centre is the box middle moved outward along the normal by half the box
            // size.
            Vector3f center = new Vector3f(normal).mul(half).add(middle);
            Vector3f[] corners = new Vector3f[4];
            long[] uvs = new long[4];
            for (int i = 0; i < 4; i++) {
                float su = i == 1 || i == 2 ? 1 : -1, sv = i >= 2 ? 1 : -1;
                // half is scaled per component, so u times half is the half extent along u.
                corners[i] = new Vector3f(u).mul(su).mul(half).add(new Vector3f(v).mul(sv).mul(half)).add(center);
                // Texture coordinates come from the corner's place in the block, so a small face
                // shows only its part of the sprite rather than the whole sprite squeezed.
                uvs[i] = UVPair.pack(sprite.getU(along(corners[i], u)), sprite.getV(along(corners[i], v)));
            }
            quads.add(new BakedQuad(corners[0], corners[1], corners[2], corners[3], uvs[0], uvs[1], uvs[2], uvs[3], d, material, null, null));
        }
    }

    /** Where the point lies across the block along the axis (0..1, counted from the side the axis starts at). */
    private static float along(Vector3f point, Vector3f axis) {
        float p = point.dot(new Vector3f(Math.abs(axis.x), Math.abs(axis.y), Math.abs(axis.z)));
        // A negative axis counts from the far end. With v = (0,-1,0), a corner at y 0.625 gives
        // 0.375, so v grows downward on side faces.
        return axis.x + axis.y + axis.z > 0 ? p : 1 - p;
    }
}
