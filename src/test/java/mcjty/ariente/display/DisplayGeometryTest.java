/*
 * Calls the display geometry helpers directly on rigs of bases two blocks high. The tests cover
 * whether a size fits from an origin, which bases share one screen, and how placement on a base is
 * blocked by a module reaching over from its neighbour. They also cover how a hit is traced back
 * to the module that owns it, and how clicks and drags snap and carry a module to the neighbouring
 * base.
 */
package mcjty.ariente.display;

import static mcjty.ariente.display.DisplayRig.LEFT;
import static mcjty.ariente.display.DisplayRig.MIDDLE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;

class DisplayGeometryTest {

    private static final DisplayModuleType.Size WIDE = new DisplayModuleType.Size(100, 24);

    @Test
    void aModuleFitsFromAnOriginOnItsBaseOverNeighboursOfTheSameHeight() {
        DisplayRig rig = new DisplayRig(2);
        DisplayBaseTile left = rig.tile(LEFT), middle = rig.tile(MIDDLE);
        assertTrue(DisplayGeometry.fits(left, 0, 80, new DisplayModuleType.Size(32, 44)));
        assertFalse(DisplayGeometry.fits(left, 0, 84, new DisplayModuleType.Size(32, 44)));
        // An origin at x 64 lies off the left base, so it is refused even though the middle base
        // stands to its right.
        assertFalse(DisplayGeometry.fits(left, 64, 0, new DisplayModuleType.Size(32, 24)));
        // A 100-wide module from x 40 ends at 140. From the left base it spans into the right
        // base. From the middle base it needs a base beyond the right end, which exists only once
        // x -2 is placed.
        assertTrue(DisplayGeometry.fits(left, 40, 0, WIDE));
        assertFalse(DisplayGeometry.fits(middle, 40, 0, WIDE));
        rig.game.run("place -2 64 3 display_base", "place 0 64 8 display_base");
        assertTrue(DisplayGeometry.fits(middle, 40, 0, WIDE));
        assertTrue(DisplayGeometry.sameScreen(left, rig.tile(new BlockPos(-2, 64, 3))));
        // The base at z 8 is not in the row, so it is not on the same screen.
        assertFalse(DisplayGeometry.sameScreen(left, rig.tile(new BlockPos(0, 64, 8))));
    }

    @Test
    void modulesReachingOverFromTheLeftBlockPlacingAndAreFoundThere() {
        DisplayRig rig = new DisplayRig(2);
        rig.game.run("give display_power");
        DisplayBaseTile left = rig.tile(LEFT), middle = rig.tile(MIDDLE);
        // The hit at x 33 installs the module at 32, because clicks snap toward zero to a multiple
        // of 4.
        assertTrue(left.install(rig.player(), InteractionHand.MAIN_HAND, new DisplayGeometry.Hit(left, 33, 2, 1)));
        InstalledModule power = left.modules().get(0);
        assertEquals(32, power.x());
        // The power module starts at 32 on the left base and reaches into the middle base's first
        // columns. That blocks the middle base at x 0 but not at x 32.
        assertFalse(DisplayGeometry.canPlace(middle, new DisplayModuleType.Size(32, 24), 0, 40));
        assertTrue(DisplayGeometry.canPlace(middle, new DisplayModuleType.Size(32, 24), 32, 40));
        DisplayGeometry.ModuleHit hit = DisplayGeometry.moduleAt(new DisplayGeometry.Hit(middle, 5, 10, 1));
        assertEquals(left, hit.owner());
        // A hit at x 5 on the middle base is 64 + 5 = 69 from the left base's edge, which is 37
        // from the module's origin at 32.
        assertEquals(37, hit.x());
        // Moving a module is not blocked by itself
        assertTrue(DisplayGeometry.canPlace(left, power.size(), 36, 0, power));
    }

    @Test
    void clicksSnapTowardsZeroButDragsSnapDownAndCrossToTheNextBase() {
        // Clicks snap toward zero to a multiple of 4: -3 gives 0 and 7 gives 4.
        assertEquals(0, new DisplayGeometry.Hit(null, -3, 7, 0).snapX());
        assertEquals(4, new DisplayGeometry.Hit(null, -3, 7, 0).snapY());
        DisplayRig rig = new DisplayRig(2);
        rig.game.run("give display_text");
        DisplayBaseTile middle = rig.tile(MIDDLE);
        middle.install(rig.player(), InteractionHand.MAIN_HAND, new DisplayGeometry.Hit(middle, 0, 0, 1));
        InstalledModule text = middle.modules().get(0);
        DisplayGeometry.Hit start = new DisplayGeometry.Hit(middle, 10, 10, 1);
        // Dragging from 10,10 to 7,12 shifts the module by -3 and +2. Snapping down gives x -4,
        // which crosses to the left base at 64 - 4 = 60, and y 0.
        DisplayGeometry.DragPosition left = DisplayGeometry.dragPosition(middle, text, start, new DisplayGeometry.Hit(middle, 7, 12, 1));
        assertEquals(rig.tile(LEFT), left.target());
        assertEquals("60,0,-4,true", left.x() + "," + left.y() + "," + left.sourceX() + "," + left.valid());
        // Two bases to the right of the middle one there is none
        DisplayGeometry.DragPosition off = DisplayGeometry.dragPosition(middle, text, start, new DisplayGeometry.Hit(middle, 140, 10, 1));
        assertTrue(off.target() == null && !off.valid());
    }
}
