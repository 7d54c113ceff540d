/*
 * Checks the block states that placement gives to slopes, flux slope beams and panes. The
 * placements go through start lines, and the test reads the state each one prints. It also calls
 * getStateForPlacement directly with no player.
 */
package mcjty.ariente.blocks.decorative;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SlopeBlockTest {

    @Test
    void slopesBeamsAndPanesTakeTheStatesTheirPlacementGives() {
        // Facing south (yaw 0) the slope faces north; clicked from below it hangs upside down.
        // Facing west (yaw 90) it faces east, and the flux slope beam faces the player's way.
        String out = new Game().run("place 5 64 8 slope", "place 5 66 8 slope down", "tp 0.5 64 0.5 90 0",
                "place 6 64 8 slope", "place 7 64 8 flux_slope_beam",
                "place 5 64 5 smelter", "place 5 64 6 pane", "place 4 64 6 pane").output();
        // Each placement echoes its resulting state after an arrow. For the panes, the one at 5 64
        // 6 has the smelter to its north, so it shows north=true. The later pane at 4 64 6 joins
        // the first pane to its east.
        for (String state : new String[]{"ariente:slope[facing=north]", "ariente:slope[facing=north_down]", "ariente:slope[facing=east]",
                "ariente:flux_slope_beam[facing=west]", "ariente:pane[north=true,east=false,south=false,west=false,waterlogged=false]",
                "ariente:pane[north=false,east=true,south=false,west=false,waterlogged=false]"}) {
            assertTrue(out.contains("-> " + state + "\n"), state + " in " + out);
        }
    }

    @Test
    void aSlopePlacedWithoutAPlayerFacesSouth() {
        Game game = new Game();
        // The click hits the top face of the block below, so the slope goes at 5 64 8.
        BlockHitResult hit = new BlockHitResult(new Vec3(5.5, 64, 8.5), Direction.UP, new BlockPos(5, 63, 8), false);
        // The player is null, so placement cannot read a yaw or look direction.
        UseOnContext use = new UseOnContext(game.level(), null, InteractionHand.MAIN_HAND, new ItemStack(Registration.SLOPE.get()), hit);
        // With no player to face, south is the fallback.
        assertEquals("ariente:slope[facing=south]", Registration.SLOPE.get().getStateForPlacement(new BlockPlaceContext(use)).toString());
    }
}
