/*
 * Tests GuiHelp pages. HelpTile builds either a machine's help page or its main panel depending on
 * the GUI tag, and the console clicks move between the two. The second test checks a help page's
 * line layout and that its back control sends the GUI to the tag it was given.
 */
package mcjty.ariente.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import mcjty.ariente.Ariente;
import mcjty.hologui.HoloGui;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IGuiTile;
import mcjty.hologui.gui.HoloGuiEntity;
import mcjty.hologui.gui.components.HoloPanel;
import mcjty.hologui.gui.components.HoloText;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class HoloGuiToolsTest {

    /** A block GUI as the machines build theirs: the help page under tag "help", else the panel with help. */
    static class HelpTile extends BlockEntity implements IGuiTile {
        /**
         * Counts syncToClient calls, one for each time the GUI switches page.
         */
        int synced;

        HelpTile(BlockPos pos, BlockState state) {
            super(new BlockEntityType<>(HelpTile::new), pos, state);
        }

        @Override
        public IGuiComponent<?> createGui(String tag, IGuiComponentRegistry registry) {
            // The "help" tag gets the help page; any other tag, including the default, gets the
            // panel with its help control and a "RECYCLER" title.
            return "help".equals(tag) ? GuiHelp.RECYCLER.createHelpGui(registry)
                    : GuiHelp.RECYCLER.createPanel(registry).add(registry.text(0, 0, 8, 0.6).text("RECYCLER"));
        }

        @Override
        public void syncToClient() {
            synced++;
        }
    }

    @Test
    void theHelpControlShowsTheHelpLinesAndBackReturns() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main main = new Main(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        BlockPos pos = new BlockPos(0, 64, 3);
        HelpTile tile = new HelpTile(pos, Blocks.STONE.defaultBlockState());
        main.server().overworld().setBlockEntity(tile);
        // Opens the GUI of the block entity at pos for the player.
        Ariente.guiHandler.openHoloGui(main.server().overworld(), pos, main.player());

        main.run("gui");
        main.run("gui click help");
        main.run("gui");
        main.run("gui click back");
        main.run("gui");
        String out = bytes.toString(StandardCharsets.UTF_8);
        // Each echoed command starts with "> gui", so segments 1, 3 and 5 hold the output of the
        // three plain "gui" commands, and segments 2 and 4 that of the clicks.
        String[] shown = out.split("> gui");

        assertTrue(shown[1].contains("tag default") && shown[1].contains("\"RECYCLER\"") && shown[1].contains("help HoloButton \"?\""), out);
        assertTrue(shown[3].contains("tag help") && shown[3].contains("\"Recycles Constructor products.\"")
                && shown[3].contains("\"All other faces: input only.\"") && !shown[3].contains("RECYCLER"), out);
        assertTrue(shown[5].contains("tag default") && shown[5].contains("\"RECYCLER\""), out);
        // Two syncs: one on the way to help and one on the way back.
        assertEquals(2, tile.synced);
    }

    @Test
    void helpPagesKeepBlankLinesAndGoBackWhereTheyAreTold() {
        Main main = new Main(new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        // "main" is the tag that the page's back control should return to.
        HoloPanel page = (HoloPanel) GuiHelp.CONSTRUCTOR.createHelpGui(Ariente.guiHandler.getComponentRegistry(), "main");
        List<IGuiComponent<?>> children = page.getChildren();
        // Eight text lines (the blank one makes none) and the back control.
        assertEquals(9, children.size());
        double first = ((HoloText) children.get(0)).getY();
        // The pitch is the vertical step between two text lines.
        double pitch = ((HoloText) children.get(1)).getY() - first;
        // "Top grid: ..." is the fourth line: the blank third one still takes its place.
        assertEquals(first + 3 * pitch, ((HoloText) children.get(2)).getY(), 1e-9);
        // Nine lines keep the largest pitch.
        assertEquals(0.6, pitch, 1e-9);

        HoloGuiEntity gui = new HoloGuiEntity(HoloGui.GUI_ENTITY, main.server().overworld());
        // Hitting the ninth child, the back control, sets the GUI's tag to "main".
        children.get(8).hit(main.player(), gui, 0, 0);
        assertEquals("back", children.get(8).getName());
        assertEquals("main", gui.getTag());
    }
}
