/*
 * Drives a game through console commands to test module items used away from a base. Using one in
 * the air opens its settings GUI and gives it a ModuleId that later uses keep. Settings clicks and
 * typed text are stored in the item's config. A sneak-use on a block stores a link, and a
 * sneak-use in the air clears it.
 */
package mcjty.ariente.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import mcjty.ariente.Game;
import mcjty.ariente.items.ItemData;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class DisplayModuleItemTest {

    private static UUID id(ItemStack stack) {
        // orElseThrow fails the test if the stack has no ModuleId.
        return ItemData.get(stack).read("ModuleId", UUIDUtil.CODEC).orElseThrow();
    }

    @Test
    void moduleUsedInTheAirOpensItsSettingsWithAModuleId() {
        Game game = new Game().run("give display_fe", "useitem", "gui");
        ItemStack stack = game.main.player().getMainHandItem();
        UUID id = id(stack);
        // The trailing newline makes this an exact match of the GUI id rather than a prefix of a
        // longer one.
        assertTrue(game.output().contains("gui id ariente.display.module.main_hand\n"), game.output());
        assertTrue(game.output().contains("\"FORGE ENERGY MODULE\""));

        game.run("gui click setting_Rate", "gui close", "useitem", "gui");
        // Reopening the settings keeps the first ModuleId instead of assigning a new one.
        assertEquals(id, id(stack));
        // One click on the Rate choice turns it from absent (read as false) to true.
        assertTrue(DisplayModuleItem.config(stack).getBooleanOr("Rate", false));
        assertTrue(game.output().contains("setting_Rate HoloTextChoice \"Net buffer change / tick: On\""), game.output());
    }

    @Test
    void textTypedIntoTheSettingsIsStoredInTheModule() {
        Game game = new Game().run("give display_text", "useitem", "gui type display_text Hello Ariente");
        assertEquals("Hello Ariente", DisplayModuleItem.config(game.main.player().getMainHandItem()).getStringOr("Text", ""));
    }

    @Test
    void sneakUseLinksModulesToWhatTheyReadAndInTheAirClearsTheLink() {
        // With power in hand, the generator is linked and then the chest is refused. The camera
        // module in slot 2 links the camera, and the storage module in slot 1 links the chest.
        // Sneak stays on to the end, so the later useitem is also a sneak use.
        Game game = new Game().run("place 3 64 2 negarite_generator", "place 5 64 5 minecraft:chest", "place 4 64 1 camera north", "give display_power",
                "give display_storage", "give display_camera", "sneak on", "use 3 64 2 north", "use 5 64 5 up", "select 2", "use 4 64 1 north",
                "select 1", "use 5 64 5 up");
        ItemStack power = game.main.player().getInventory().getItem(0);
        ItemStack storage = game.main.player().getInventory().getItem(1);
        ItemStack camera = game.main.player().getInventory().getItem(2);
        assertEquals("ariente:negarite_generator", DisplayModuleItem.config(power).getCompoundOrEmpty("Link").getStringOr("Block", ""));
        assertEquals("minecraft:chest", DisplayModuleItem.config(storage).getCompoundOrEmpty("Link").getStringOr("Block", ""));
        // Camera links are kept as a list of entries, unlike the single Link compound the other
        // modules use.
        assertEquals("ariente:camera", DisplayModuleItem.config(camera).getListOrEmpty("Cameras").getCompoundOrEmpty(0).getStringOr("Block", ""));
        // The refusal message directly follows the chest use with the power module, and the power
        // link still names the generator, so a refused link leaves the old one in place.
        assertTrue(game.output().contains("[action bar] Linked to Negarite Generator\n> use 5 64 5 up\nuse: Success[heldItemTransformedTo=null]\n"
                + "[action bar] This module cannot link to that block.\n"), game.output());
        assertTrue(game.output().contains("[action bar] Camera 1/1 linked: 4, 64, 1\n"), game.output());

        game.run("useitem");
        // The selected slot is still 1, so the clear acts on the storage module.
        assertFalse(DisplayModuleItem.config(storage).contains("Link"));
        assertTrue(game.output().contains("Module link cleared."));
    }
}
