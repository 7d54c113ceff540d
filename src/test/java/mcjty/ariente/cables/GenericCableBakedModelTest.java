package mcjty.ariente.cables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.Game;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class GenericCableBakedModelTest {

    /** The client's model of the cable at x 64 2 (its block state file names the cable model type): the quads by sprite, with the lowest x they reach. */
    private static List<String> quads(int x) {
        Minecraft mc = Minecraft.getInstance();
        BlockPos pos = new BlockPos(x, 64, 2);
        BlockState state = mc.level.getBlockState(pos);
        List<BlockStateModelPart> parts = new ArrayList<>();
        // The parts come from the baked model for this state at this position, so the level's
        // connections shape the quads.
        mc.getModelManager().bakingResult.blockStateModels().get(state).collectParts(mc.level, pos, state, mc.level.getRandom(), parts);
        List<String> quads = new ArrayList<>();
        for (BlockStateModelPart part : parts) {
            // Only quads with no cull face are taken; low * 16 is their lowest x in pixels.
            for (BakedQuad q : part.getQuads(null)) {
                float low = Math.min(Math.min(q.position0().x(), q.position1().x()), Math.min(q.position2().x(), q.position3().x()));
                quads.add(q.materialInfo().sprite() + " " + low * 16);
            }
        }
        return quads;
    }

    @Test
    void aCableHasItsCoreAnArmToEachConnectionAndAPlateOnAFluxBlock() {
        // The first cable joins the smelter west of it and the second cable, placed after it, east of it.
        new Game().run("place 0 64 2 smelter", "place 1 64 2 negarite_cable", "place 2 64 2 negarite_cable", "tick");
        List<String> first = quads(1);
        // Core and two arms make 18 negarite quads; the other 6 are the connector plate on the
        // smelter's west side, reaching x 0 or 1 pixel.
        assertEquals(24, first.size());
        assertEquals(18, first.stream().filter(q -> q.startsWith("ariente:block/cables/negarite ")).count());
        assertTrue(first.stream().filter(q -> q.startsWith("ariente:block/cables/connector ")).allMatch(q -> q.endsWith(" 0.0") || q.endsWith(" 1.0")), first.toString());
        List<String> second = quads(2);
        // With no flux block beside it, the second cable has only 12 negarite quads, one reaching
        // x 0 for its arm west to the first cable.
        assertEquals(12, second.size());
        assertTrue(second.contains("ariente:block/cables/negarite 0.0") && second.stream().allMatch(q -> q.startsWith("ariente:block/cables/negarite ")), second.toString());
    }
}
