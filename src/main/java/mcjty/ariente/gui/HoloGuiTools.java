package mcjty.ariente.gui;

import java.util.List;
import java.util.function.Consumer;

import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.IPanel;

import net.minecraft.resources.Identifier;

/** The mod's common GUI frames: a panel with a help control and the help page it leads to. */
public class HoloGuiTools {
    /** Lines fill the page from the top down to HELP_BOTTOM, at most 0.6 apart. */
    private static final double HELP_TOP = 0.2;
    private static final double HELP_BOTTOM = 7.2;

    /** An 8x8 panel whose help control, right of its top corner, switches the GUI to tag "help". */
    public static IPanel createPanelWithHelp(IGuiComponentRegistry registry, Identifier manualEntry) {
        return createPanelWithHelp(registry, manualEntry, gui -> gui.switchTag("help"));
    }

    /** The help control names the manual entry in its tooltip. */
    public static IPanel createPanelWithHelp(IGuiComponentRegistry registry, Identifier manualEntry, Consumer<IHoloGuiEntity> helpClick) {
        // The help button sits at x 8.1, just outside the 8-wide panel.
        return registry.panel(0, 0, 8, 8)
                .add(registry.button(8.1, 0.1, 0.7, 0.7).name("help").text("?").scale(0.6f)
                        .tooltip("Manual: " + manualEntry)
                        .hitEvent((component, player, gui, x, y) -> helpClick.accept(gui)));
    }

    /** The help page; its back control switches to tag "default". */
    public static IGuiComponent<?> createHelpGui(IGuiComponentRegistry registry, HelpBuilder help) {
        return createHelpGui(registry, help, "default");
    }

    public static IGuiComponent<?> createHelpGui(IGuiComponentRegistry registry, HelpBuilder help, String backTag) {
        return createHelpGui(registry, help, gui -> gui.switchTag(backTag));
    }

    public static IGuiComponent<?> createHelpGui(IGuiComponentRegistry registry, HelpBuilder help, Consumer<IHoloGuiEntity> backClick) {
        IPanel panel = registry.panel(0, 0, 8, 8);
        List<String> lines = help.getLines();
        // Spacing for a span of 7.0: 10 lines gives 0.7, capped to 0.6; 20 lines gives 0.35. The
        // max(1) keeps an empty page from dividing by zero.
        double pitch = Math.min(0.6, (HELP_BOTTOM - HELP_TOP) / Math.max(1, lines.size()));
        for (int i = 0; i < lines.size(); i++) {
            // An empty line keeps its slot but draws nothing.
            if (!lines.get(i).isEmpty()) {
                // Text scale is three quarters of the spacing, at most 0.45: a spacing of 0.35
                // gives about 0.26.
                panel.add(registry.text(0.3, HELP_TOP + i * pitch, 7.4, pitch).text(lines.get(i)).scale((float) Math.min(0.45, pitch * 0.75)));
            }
        }
        // Back sits at the bottom right, from 7.35 to 7.95, below HELP_BOTTOM.
        return panel.add(registry.button(6.4, 7.35, 1.6, 0.6).name("back").text("Back").scale(0.4f)
                .hitEvent((component, player, gui, x, y) -> backClick.accept(gui)));
    }
}
