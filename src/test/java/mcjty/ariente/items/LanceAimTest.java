package mcjty.ariente.items;

import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LanceAimTest {

    /**
     * Vectors computed in doubles rarely match exactly, so two count as equal when they lie within
     * 1e-4 of each other.
     */
    private static void assertNear(Vec3 expected, Vec3 actual) {
        assertTrue(expected.distanceTo(actual) < 1e-4, "expected " + expected + " but was " + actual);
    }

    /** The player's eye at 1.1 65.62 0.5, looking south (+z). */
    private static Player shooter(Game game) {
        // Yaw 0 and pitch 0 face south, and the eye height of 1.62 puts the eye at y 65.62.
        game.run("tp 1.1 64 0.5 0 0");
        return game.main.player();
    }

    @Test
    void theMuzzleSitsRightOfAndBelowTheEyeLessSoForTargetsCloserThanFourBlocks() {
        Game game = new Game();
        LanceAim aim = LanceAim.calculate(shooter(game), new Vec3(0, 0, 2));
        // Nothing within 64: 1.98 ahead, 0.25 to the right (west, facing south), 0.38 down, aimed at the end of the look
        assertNear(new Vec3(0.85, 65.24, 2.48), aim.muzzle());
        // The shot aims at the end of a 64-block look, at z 64.5. Measured from the muzzle at z
        // 2.48, that is 62.02 ahead, 0.25 east and 0.38 up.
        assertNear(new Vec3(0.25, 0.38, 62.02).normalize(), aim.direction());

        // A block 1.5 ahead: the offsets shrink to 1.5 / 4 of theirs, the shot aims just inside the block's face
        game.run("place 1 65 2 ore_silver");
        aim = LanceAim.calculate(game.main.player(), new Vec3(0, 0, 1));
        // Each far offset is scaled by 1.5 / 4 = 0.375: 0.25 becomes 0.09375 west, 0.38 becomes
        // 0.1425 down and 1.98 becomes 0.7425 south.
        Vec3 muzzle = new Vec3(1.1 - 0.09375, 65.62 - 0.1425, 0.5 + 0.7425);
        assertNear(muzzle, aim.muzzle());
        // The aim point sits at z 2.001, just past the block's north face at z 2.
        assertNear(new Vec3(1.1, 65.62, 2.001).subtract(muzzle).normalize(), aim.direction());
    }

    @Test
    void aWallBetweenEyeAndMuzzlePullsItBackInFrontOfTheWall() {
        // The look passes east of the block at 0 65 2, the way to the muzzle enters its north face at z 2
        Game game = new Game().run("place 0 65 2 ore_silver");
        LanceAim aim = LanceAim.calculate(shooter(game), new Vec3(0, 0, 1));
        assertNear(new Vec3(0.916759, 65.341473, 1.951270), aim.muzzle());
    }
}
