/*
 * Drives a row of display bases through console commands. The first test checks that settings
 * chosen in one base's GUI spread to every base in the row, including a base placed afterwards.
 * The second checks that a height change is refused while a module would fall outside the new
 * height, and that breaking a base drops the modules resting on it.
 */
package mcjty.ariente.display;

import static mcjty.ariente.display.DisplayRig.LEFT;
import static mcjty.ariente.display.DisplayRig.MIDDLE;
import static mcjty.ariente.display.DisplayRig.RIGHT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;

class DisplayBaseTileTest {

    @Test
    void rowOfBasesTakesOneHeightAndLookFromTheGui() {
        DisplayRig rig = new DisplayRig(3);
        // The GUI opens on the middle base. The clicks change the border, transparency, colour and
        // background. A fourth base is then placed at x -2, next to the right end, and one tick
        // lets it join the row before show prints its data.
        rig.game.run("use 1 64 3", "gui click surface_border", "gui click surface_transparency", "gui click surface_color",
                "gui click color_picker", "gui click background", "gui close", "place -2 64 3 display_base", "tick", "show -2 64 3");
        DisplayAppearance look = rig.tile(LEFT).appearance();
        assertEquals(DisplayBackground.SOLID, look.type());
        assertEquals(50, look.transparency());
        // The border click turns the border off, and the colour picker moves the colour away from
        // its default.
        assertTrue(!look.border() && look.color() != DisplayAppearance.DEFAULT_COLOR, look.toString());
        for (BlockPos pos : new BlockPos[] { MIDDLE, RIGHT, new BlockPos(-2, 64, 3) }) {
            assertEquals(3, rig.tile(pos).getHeight());
            assertEquals(look, rig.tile(pos).appearance());
        }
        // The printed block entity data of the added base must carry the shared height of 3.
        assertTrue(rig.game.output().contains("entity DisplayBaseTile {Height:3,"), rig.game.output());
    }

    @Test
    void heightStaysAboveModulesAndBreakingABaseDropsWhatLiesOnIt() {
        DisplayRig rig = new DisplayRig(3);
        rig.game.run("give display_power", "give display_text", "select 1");
        // Slot 1 (text) goes on the middle base at y 128. Then select 0 switches to the power
        // module, which goes on the left base at x 16.
        rig.install(MIDDLE, 0, 128).game.run("select 0");
        rig.install(LEFT, 16, 0);
        rig.game.run("use 0 64 3");
        // Height 2 is 128 pixels, at 64 per block, and the text module starts at y 128. The slide
        // is therefore refused and the height stays 3.
        rig.slide("display_height", 1, DisplayBaseTile.MAX_HEIGHT, 2);
        assertEquals(2, rig.tile(MIDDLE).modules().size() + rig.tile(LEFT).modules().size());
        assertEquals(3, rig.tile(LEFT).getHeight());
        assertTrue(rig.player().shownMessages.contains("[action bar] Remove modules below the new display height first."));

        // The power module of the left base reaches over the middle one, so it drops with it
        rig.game.run("break 0 64 3");
        assertEquals(0, rig.tile(LEFT).modules().size());
        assertEquals(2, rig.game.level().getAllEntities().stream().filter(e -> e instanceof ItemEntity).count());
    }
}
