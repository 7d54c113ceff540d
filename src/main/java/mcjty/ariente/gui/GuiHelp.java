/*
 * Holds, for each holographic GUI, a manual entry identifier and the fixed lines of its help text,
 * and passes them to HoloGuiTools. The createPanel overloads build a panel linked to the
 * constant's manual entry, optionally with a Consumer<IHoloGuiEntity> passed through as helpClick.
 * The createHelpGui overloads build a help component from the text lines, with no back target, a
 * back tag or a back click handler. Each help component gets a fresh HelpBuilder filled line by
 * line from the constant's array, in declaration order.
 */
package mcjty.ariente.gui;

import java.util.function.Consumer;

import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.components.IPanel;

import net.minecraft.resources.Identifier;

/**
 * Help texts for the holo GUIs, each linked to a manual entry.
 */
public enum GuiHelp {
    /**
     * The entry becomes ariente:construction/purifier. Each string is handed to the builder as its
     * own line and nothing here wraps text, so a sentence such as "Keep the whole line horizontal"
     * continues explicitly as "and straight.". Edits must keep those splits by hand.
     */
    PURIFIER("construction/purifier",
            "Start - 1 to 4 tubes - Finish.", "Keep the whole line horizontal",
            "and straight. Endpoints connect", "to one tube each.",
            "Supply both fluxes at the Start.",
            "Each tube adds time and power.",
            "Default recovery: 2 to 5 raw.",
            "Double-click or use the arrows", "to transfer items. Automation",
            "inserts at Start, extracts at Finish."),
    /**
     * The empty third string is passed to the builder as a line like any other, separating the
     * crafting note from the grid description.
     */
    CONSTRUCTOR("construction/constructor",
            "Craft using blueprints in", "adjacent Blueprint Storage.", "",
            "Top grid: available blueprints.",
            "Bottom grid: your full inventory.",
            "Unused items are dimmed/disabled.",
            "Hover to see missing ingredients.",
            "Double-click a blueprint to craft.",
            "No flux supply is needed."),
    /**
     * Entry ariente:construction/auto_constructor; like CONSTRUCTOR, it uses an empty string
     * between the setup lines and the usage lines.
     */
    AUTO_CONSTRUCTOR("construction/auto_constructor",
            "Automatically crafts using", "blueprints in adjacent storage.",
            "Supply both fluxes and check", "the redstone mode.", "",
            "Use Ingredients to transfer items", "between you and the machine.",
            "Unused items are dimmed/disabled.", "Output slots are on the main page.",
            "Item automation also works."),
    /**
     * Entry ariente:construction/recycler; the numbers in the text are plain text and are not read
     * from the machine here.
     */
    RECYCLER("construction/recycler",
            "Recycles Constructor products.", "No blueprint is needed.",
            "Returns about 75% of ingredients;", "some materials are always lost.",
            "One operation takes 2 seconds.",
            "Supply 10 of each flux per tick.",
            "Batch recipes need a full batch.",
            "Double-click items to transfer.",
            "Bottom and back: output only.",
            "All other faces: input only."),
    /**
     * Entry ariente:construction/holo_storage; its sorting and scrolling lines describe the
     * storage GUI and have no effect on it.
     */
    HOLO_STORAGE("construction/holo_storage",
            "Upper grid: stored items.",
            "Lower grid: your inventory.", "The separated bottom row is your",
            "hotbar. Hover either side bar to", "scroll; click/hold to scroll faster.",
            "A-Z sorts names; Count sorts size.", "",
            "Drag stacks or click source/target.",
            "Sneak-click to transfer a stack.",
            "Right-click the panel to close.",
            "Nearby Locks control unkeyed cubes.",
            "Locked cubes block automation.",
            "City cubes need their storage card."),
    /**
     * The path "construction/blueprints" differs from the constant's name, so it resolves to
     * ariente:construction/blueprints.
     */
    BLUEPRINT_STORAGE("construction/blueprints",
            "Stores six blueprints for adjacent",
            "Constructors and Auto Constructors.", "",
            "Top slots: stored blueprints.",
            "Bottom grid: your full inventory.",
            "Other items are dimmed/disabled.",
            "Double-click to transfer, or select", "a slot and use the up/down arrows.",
            "Blueprints are kept when crafting."),
    /**
     * Entry ariente:power/combiner.
     */
    COMBINER("power/combiner",
            "Combines negarite and posirite", "for combined cables/connectors.",
            "Supply both separate flux types.", "",
            "Use the slider and arrows to set", "the maximum input per tick.",
            "In and Out show the transfer.",
            "Combining loses 2% of each flux."),
    /**
     * Entry ariente:power/generators, one shared path for generators whatever their fuel.
     */
    GENERATORS("power/generators",
            "Put matching tanks directly above", "the generator, without gaps.",
            "Each tank adds 1000 flux per tick.",
            "Use matching dust as fuel.", "",
            "Arrows move 1 or 64 dust between", "your inventory and the generator.",
            "Use redstone mode to stop idle", "generators from burning fuel."),
    /**
     * The path is "automation/first_field", not "automation/field", so renaming either side breaks
     * the manual link.
     */
    FIELD("automation/first_field",
            "Place connected Field Markers", "beside the controller at its base.",
            "Make a closed border; leave the", "inside free, including the bottom.",
            "Set the height to reach the nodes.",
            "Output Nodes take from inventories;", "Input Nodes insert into them.",
            "Set filters and supply both fluxes.", "Use the outline to check coverage."),
    /**
     * Shares "automation/filters" with OUTPUT_NODE, so both help links open the same manual entry
     * while their in-GUI texts differ; changing one path does not move the other.
     */
    INPUT_NODE("automation/filters",
            "In an automation field, this node", "inserts items into its inventory.",
            "Double-click player items to filter.",
            "Double-click samples to clear them.", "",
            "Whitelist allows listed items;", "Blacklist excludes listed items.",
            "An empty blacklist allows all.", "Tags match equivalent materials.",
            "NBT and damage match separately.",
            "Positive colors must be on;", "Negative colors must be off.",
            "Category further limits insertion.",
            "Smeltable follows furnace recipes.",
            "Wood/Ingots/Other exclude those.",
            "Use blacklist to allow a category."),
    /**
     * Unlike INPUT_NODE, this text has no empty separator line, and it adds lines for an empty
     * whitelist and the batch size.
     */
    OUTPUT_NODE("automation/filters",
            "In an automation field, this node", "takes items out of its inventory.",
            "Double-click player items to filter.",
            "Double-click samples to clear them.",
            "Whitelist allows listed items;", "Blacklist excludes listed items.",
            "An empty blacklist allows all.", "Tags match equivalent materials.",
            "NBT and damage match separately.",
            "An empty whitelist allows nothing.",
            "Batch sets the minimum batch size.",
            "Double arrows change it by 8.",
            "Positive colors on; Negative off."),
    /**
     * Entry ariente:automation/sensors.
     */
    SENSOR("automation/sensors",
            "Detects the total item count in", "its attached inventory within",
            "an automation field.", "",
            "Choose a comparison, count and", "output color. Other nodes can",
            "require that colored condition.",
            "Single arrows change count by 1;",
            "double arrows change it by 10.",
            "The sensor counts all item types.",
            "Positive colors must be on;", "Negative colors must be off."),
    /**
     * Entry ariente:equipment/configuration; its text points to ENERGY_HOLDER's GUI for refilling.
     */
    EQUIPMENT("equipment/configuration",
            "Configure armor and weapon modules.",
            "Click a module icon to install it", "from your inventory, or remove it.", "",
            "The checkbox enables the module.",
            "The last control assigns hotkey", "group 1 to 4 for quick toggles.", "",
            "Refill using the Energy Holder GUI.",
            "Keep active usage within its limit."),
    /**
     * The path "equipment/fuel" differs from the constant's name, giving ariente:equipment/fuel.
     */
    ENERGY_HOLDER("equipment/fuel",
            "Shared fuel for worn armor and",
            "your held sabre or lance modules.",
            "Keep the holder in your inventory.",
            "Arrows move both fuel dusts in/out.",
            "Stored power includes all fuel pairs.",
            "Each pair supplies 1,000 power.",
            "Automatic mode gathers loose dust.",
            "Both modes supply equipped gear.",
            "Held holders take priority; otherwise", "the first inventory holder is used."),
    /**
     * Entry ariente:security/shields.
     */
    SHIELD("security/shields",
            "Set the shield radius and",
            "redstone mode. Supply both fluxes.",
            "Larger fields need more power.", "",
            "Field Integrity shows strength.",
            "Damage can leave temporary holes.",
            "Leave spare power for repairs.",
            "Changing radius rebuilds the field.",
            "Crossing needs matching immunity."),
    /**
     * Shares "security/doors" with DOOR, so both GUIs link to the same manual entry.
     */
    LOCK("security/doors",
            "Controls doors and storage.", "Adjust both range sliders to",
            "set the area it controls.", "",
            "A matching Key Card toggles the", "lock and its targets. Unlock before",
            "changing the settings.",
            "Avoid overlapping lock ranges."),
    /**
     * Same manual entry as LOCK, with door-specific text.
     */
    DOOR("security/doors",
            "Place markers across an opening.",
            "A ceiling limits panel height.",
            "Unlocked doors open for nearby", "players and soldiers.", "",
            "The icon buttons choose the",
            "door panel's displayed symbol.",
            "Nearby locks control access."),
    /**
     * Entry ariente:security/wireless.
     */
    WIRELESS_LOCK("security/wireless",
            "Use a Wireless Lock item on a",
            "Wireless Button to copy its channel.",
            "Place near doors or storage.", "",
            "The button unlocks targets while", "its channel is on. Adjust the",
            "horizontal and vertical ranges", "with the arrows. Keep the devices",
            "in loaded chunks."),
    /**
     * Shares "transport/elevators" with LEVEL_MARKER, the entry that covers both the elevator and
     * its landings.
     */
    ELEVATOR("transport/elevators",
            "Set height and keep the shaft clear.",
            "Elevators need no flux supply.",
            "Stand in the beam: Jump goes up,", "Sneak goes down.", "",
            "Place Level Markers at landings,",
            "within two blocks horizontally.",
            "With multiple floors, Jump/Sneak",
            "select the next floor. Click a named",
            "floor to travel there; use the arrows",
            "to scroll through longer lists.",
            "A gray box marks the nearest floor."),
    /**
     * Same manual entry as ELEVATOR; its text covers naming the landing.
     */
    LEVEL_MARKER("transport/elevators",
            "Marks an elevator landing height.",
            "Place within two blocks horizontally",
            "and inside the elevator's height.",
            "Keep the landing clear.", "",
            "Multiple floors enable floor",
            "selection in the elevator beam.",
            "Click the name field to type.",
            "Esc or clicking outside saves it.",
            "Leave empty for a numbered floor."),
    /**
     * Last constant; the semicolon after its argument list ends the constant list, so new
     * constants go before it.
     */
    LEVITATOR("transport/levitators",
            "Place on a continuous Flux Beam",
            "route, then right-click to board.", "",
            "Hold Forward to accelerate",
            "in the direction you face.",
            "Hold Back to slow down to a stop.",
            "Release keys to keep your speed.",
            "Set speed with the slider/arrows.",
            "Negative speed reverses travel.",
            "The red button stops the cart.",
            "Sneak to dismount.",
            "No generator connection is needed.");

    /**
     * Built once per constant when the enum class initialises and used only by the createPanel
     * overloads.
     */
    private final Identifier entry;
    /**
     * Used only by help(); the array is never exposed, so the text cannot change after
     * construction.
     */
    private final String[] lines;

    GuiHelp(String path, String... lines) {
        // Every path is placed in the "ariente" namespace; for example, "power/combiner" becomes
        // ariente:power/combiner.
        entry = Identifier.fromNamespaceAndPath("ariente", path);
        this.lines = lines;
    }

    /**
     * Builds a panel whose help link points to this constant's manual entry.
     */
    public IPanel createPanel(IGuiComponentRegistry registry) {
        return HoloGuiTools.createPanelWithHelp(registry, entry);
    }

    /**
     * Same as the other overload, but also passes helpClick through to HoloGuiTools.
     */
    public IPanel createPanel(IGuiComponentRegistry registry, Consumer<IHoloGuiEntity> helpClick) {
        return HoloGuiTools.createPanelWithHelp(registry, entry, helpClick);
    }

    /**
     * Builds help text with no back target argument.
     */
    public IGuiComponent<?> createHelpGui(IGuiComponentRegistry registry) {
        return HoloGuiTools.createHelpGui(registry, help());
    }

    /**
     * Passes backTag along with the help text.
     */
    public IGuiComponent<?> createHelpGui(IGuiComponentRegistry registry, String backTag) {
        return HoloGuiTools.createHelpGui(registry, help(), backTag);
    }

    /**
     * Passes a back click handler instead of a tag.
     */
    public IGuiComponent<?> createHelpGui(IGuiComponentRegistry registry,
            Consumer<IHoloGuiEntity> backClick) {
        return HoloGuiTools.createHelpGui(registry, help(), backClick);
    }

    /**
     * Creates a new builder on every call, so separate help GUIs never share one builder's state.
     */
    private HelpBuilder help() {
        HelpBuilder help = HelpBuilder.create();
        // Adds lines in array order, empty strings included, so the displayed order matches the
        // order of the constructor arguments.
        for (String line : lines) help.line(line);
        return help;
    }
}
