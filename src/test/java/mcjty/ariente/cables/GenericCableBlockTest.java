/*
 * Checks that a cable's west connector turns to BLOCK when a smelter is placed beside it, and back
 * to NONE when the smelter is broken.
 */
package mcjty.ariente.cables;

import static org.junit.jupiter.api.Assertions.assertEquals;

import mcjty.ariente.Game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

class GenericCableBlockTest {

    @Test
    void aConnectorFollowsAMachinePlacedAndBrokenBesideTheCable() {
        // The smelter comes after the cable, so the connector must follow the neighbour's
        // placement.
        Game game = new Game().run("place 1 64 2 negarite_cable", "place 0 64 2 smelter");
        assertEquals(ConnectorType.BLOCK, GenericCableBlock.getConnector(game.level().getBlockState(new BlockPos(1, 64, 2)), Direction.WEST));
        game.run("break 0 64 2");
        assertEquals(ConnectorType.NONE, GenericCableBlock.getConnector(game.level().getBlockState(new BlockPos(1, 64, 2)), Direction.WEST));
    }
}
