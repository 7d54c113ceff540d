package mcjty.ariente.client.textures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.Game;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** The test data gives the pane's texture an "ariente" section: connected texture block/pane_connected, light 4. */
class SurfaceQuadTest {

    /** The client's model of the block at pos: its quads facing the side. */
    static List<BakedQuad> quads(BlockPos pos, Direction side) {
        Minecraft mc = Minecraft.getInstance();
        BlockState state = mc.level.getBlockState(pos);
        List<BlockStateModelPart> parts = new ArrayList<>();
        mc.getModelManager().bakingResult.blockStateModels().get(state).collectParts(mc.level, pos, state, mc.level.getRandom(), parts);
        // Only the quads culled to the given side are kept.
        return parts.stream().flatMap(part -> part.getQuads(side).stream()).toList();
    }

    /** Bit of the neighbour at x y z in SurfaceModel's neighbour mask. */
    private static int neighbour(int x, int y, int z) {
        // Bits 0 to 26 cover the 3x3x3 cube with x slowest: (1, 0, 0) is bit 22, (0, 1, 0) is bit
        // 16 and (0, 0, 0) is bit 13.
        return 1 << ((x + 1) * 9 + (y + 1) * 3 + (z + 1));
    }

    @Test
    void aPaneWithNeighboursHasItsFacesSplitIntoQuartersOfTheConnectedSheet() {
        // Neighbours east and above: on the north face (u east, v down) the quarters top left, top right,
        // bottom left, bottom right connect up, up and east without the corner, nothing, east.
        new Game().run("place 0 64 3 pane", "place 1 64 3 pane", "place 0 65 3 pane", "tick");
        List<BakedQuad> north = quads(new BlockPos(0, 64, 3), Direction.NORTH);
        assertEquals(List.of("ariente:block/pane_connected", "ariente:block/pane_connected", "ariente:block/pane", "ariente:block/pane_connected"),
                north.stream().map(q -> q.materialInfo().sprite().toString()).toList());
        // Every quarter carries the light 4 from the texture's section.
        north.forEach(q -> assertEquals(4, q.materialInfo().lightEmission()));
        // Top right is tile 11 of the 4x4 sheet (column 3, row 2), its quarter of the cell: u 0.75..1, v 0.5..0.75.
        TextureAtlasSprite sheet = north.get(1).materialInfo().sprite();
        assertEquals(List.of(sheet.getU(0.75F), sheet.getV(0.5F), sheet.getU(1), sheet.getV(0.5F), sheet.getU(1), sheet.getV(0.75F),
                sheet.getU(0.75F), sheet.getV(0.75F)), uvs(north.get(1)));
        // Alone, a pane keeps whole faces.
        new Game().run("place 5 64 3 pane", "tick");
        assertEquals(List.of("ariente:block/pane"), quads(new BlockPos(5, 64, 3), Direction.NORTH).stream().map(q -> q.materialInfo().sprite().toString()).toList());
    }

    private static List<Float> uvs(BakedQuad quad) {
        List<Float> uvs = new ArrayList<>();
        // Four vertices, u then v for each, in the quad's vertex order.
        for (int i = 0; i < 4; i++) {
            uvs.add(UVPair.unpackU(quad.packedUV(i)));
            uvs.add(UVPair.unpackV(quad.packedUV(i)));
        }
        return uvs;
    }

    @Test
    void theMaskHoldsTheEightNeighboursInTheFacesPlaneAndTheTilesFollowTheConnectedSides() {
        new Game().run("place 0 64 3 pane", "tick");
        BakedQuad north = quads(new BlockPos(0, 64, 3), Direction.NORTH).get(0);
        // u east, v down: above is (0, -1), bit 1; east (1, 0), bit 4; behind the face does not count.
        assertEquals(0b10010, SurfaceQuad.connectionMask(north, neighbour(1, 0, 0) | neighbour(0, 1, 0) | neighbour(0, 0, 1)));
        // The bits run row by row from v -1: above-west (u -1, v -1) is bit 0 and below-east (u 1,
        // v 1) is bit 7.
        assertEquals(0b10000001, SurfaceQuad.connectionMask(north, neighbour(-1, 1, 0) | neighbour(1, -1, 0)));

        assertEquals(-1, SurfaceQuad.tile(1, 0, false, false, true));
        assertEquals(1, SurfaceQuad.tile(1, 0, true, true, true));
        // This is the top right quarter of the first test, joined up and east without the corner.
        assertEquals(11, SurfaceQuad.tile(1, 0, true, true, false));
        assertEquals(9, SurfaceQuad.tile(1, 0, true, false, false));
        assertEquals(2, SurfaceQuad.tile(0, 0, false, true, false));
    }
}
