/*
 * Drives the holo storage cube end to end through the Game driver. Scripted commands place blocks,
 * give items, aim, click, advance ticks and render frames, and each test then checks the tile's
 * item handler, its lock state or the recorded output text. Each test builds its own Game, so no
 * state carries from one test to the next. Clicks on the hologram go through look, which turns a
 * panel coordinate into a world point for the player's view to aim at.
 */
package mcjty.ariente.blocks.storagecube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import mcjty.ariente.Game;
import mcjty.hologui.gui.HoloGuiEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class StorageCubeTileTest {

    /**
     * Gives a cube item whose machine data carries the key id "vault"; once placed, that cube
     * reacts only to a card that holds the same key.
     */
    static final String VAULT_CUBE = "give {\"id\":\"ariente:holo_storage\",\"components\":{\"ariente:machine_data\":{\"Info\":{\"keyId\":\"vault\"}}}}";

    /**
     * Builds a give command for a key card whose security list holds the one key passed in, so
     * card("other") and card("vault") give a wrong key and a right key.
     */
    static String card(String key) {
        return "give {\"id\":\"ariente:key_card\",\"components\":{\"minecraft:custom_data\":{\"security\":[\"" + key + "\"]}}}";
    }

    /** The player looks at panel position u, v of the open hologram. */
    private static void look(Game game, double u, double v) {
        // Uses the first hologram entity in the level and throws if there is none, so a hologram
        // must already be open before this is called.
        HoloGuiEntity holo = (HoloGuiEntity) game.level().getAllEntities().stream().filter(e -> e instanceof HoloGuiEntity).findFirst().orElseThrow();
        Vec3 at = holo.pointAt(u, v);
        // Locale.ROOT keeps the decimal separator a dot on any machine locale, so the look command
        // can parse the numbers.
        game.run(String.format(Locale.ROOT, "look %.5f %.5f %.5f", at.x, at.y, at.z));
    }

    private static String slot(StorageCubeTile cube, int slot) {
        // ItemStack.toString gives the count and then the id, e.g. "20 minecraft:raw_iron", which
        // is the form every assertion compares against.
        return cube.getItems().getStackInSlot(slot).toString();
    }

    @Test
    void theThreeTiersHoldThirtySixtyAndOneHundredTwentySlots() {
        // One cube of each tier sits side by side, and each tier doubles the capacity of the one
        // below it: 30, 60, 120.
        Game game = new Game().run("place 0 64 2 holo_storage", "place 1 64 2 holo_storage_2", "place 2 64 2 holo_storage_3");
        assertEquals(30, game.<StorageCubeTile>tile(0, 64, 2).getItems().size());
        assertEquals(60, game.<StorageCubeTile>tile(1, 64, 2).getItems().size());
        assertEquals(120, game.<StorageCubeTile>tile(2, 64, 2).getItems().size());
    }

    @Test
    void theHologramShowsTheCubeAndThePlayerAndMovesAndSortsStacksFromTheClient() {
        // The two tick/frame pairs matter: the first frame is drawn before the server's inventory
        // reply arrives and shows the loading text, and the second shows the stacks.
        Game game = new Game().run("place 0 64 2 holo_storage", "give minecraft:raw_iron 20", "give circuit 5", "give dust_negarite 40",
                "look 0.5 64.5 2", "rclick", "tick", "frame", "tick", "frame");
        StorageCubeTile cube = game.tile(0, 64, 2);
        // Before the first reply the panel waits; then it shows the player's stacks with their counts.
        assertTrue(game.output().contains("\"30 stacks\" \"Loading inventory - stay near the cube\"\n"), game.output());
        assertTrue(game.output().contains("[minecraft:item/raw_iron] \"20\" [ariente:item/circuit] \"5\" [ariente:item/dust_negarite] \"40\""), game.output());

        // A click on the iron in the hotbar, then on the cube's first cell: TRANSFER.
        look(game, 0.8, 8.15);
        // The first click picks the stack under the cursor and the second drops it on the cell
        // being looked at. On row 8.15, u 0.8, 1.6 and 2.4 hit hotbar slots 0, 1 and 2.
        game.run("click", "tick");
        look(game, 0.8, 1.1);
        game.run("click", "tick");
        assertEquals("20 minecraft:raw_iron", slot(cube, 0));
        // The hotbar slot is left empty because all 20 of the iron moved.
        assertTrue(game.main.player().getInventory().getItem(0).isEmpty());
        // Sneak-clicks move whole stacks into the first free cells: QUICK_MOVE.
        look(game, 1.6, 8.15);
        // Sneak has to be on before the click for it to count as a quick move, and it stays on for
        // the second click.
        game.run("sneak on", "click", "tick");
        look(game, 2.4, 8.15);
        game.run("click", "tick", "sneak off");
        assertEquals("5 ariente:circuit", slot(cube, 1));
        assertEquals("40 ariente:dust_negarite", slot(cube, 2));

        // The top-row button at u 4.3 sorts by count, largest first (40, 20, 5). The one at u 3.1
        // sorts by id from A to Z (circuit, dust_negarite, raw_iron).
        look(game, 4.3, 0.1);
        game.run("click", "tick");
        assertEquals("40 ariente:dust_negarite|20 minecraft:raw_iron|5 ariente:circuit", slot(cube, 0) + "|" + slot(cube, 1) + "|" + slot(cube, 2));
        look(game, 3.1, 0.1);
        // The trailing frame makes the sorted panel the last thing rendered, which the endsWith
        // check below depends on.
        game.run("click", "tick", "frame");
        assertEquals("5 ariente:circuit|40 ariente:dust_negarite|20 minecraft:raw_iron", slot(cube, 0) + "|" + slot(cube, 1) + "|" + slot(cube, 2));
        // The rendered panel lists its headings, the tier's 30-stack size, each stack with its
        // count, the column window and hints, and ends with the current sort mode.
        assertTrue(game.output().endsWith("\"Storage\" \"A-Z\" \"Count\" \"30 stacks\" [ariente:item/circuit] \"5\" [ariente:item/dust_negarite] \"40\" "
                + "[minecraft:item/raw_iron] \"20\" \"Columns 1-9 / 10\" \"Hover: scroll  Click/hold: faster\" \"Drag or sneak-click to move\" "
                + "\"Sort storage: A-Z\"\n"), game.output());
    }

    @Test
    void aKeyCardWithTheCubesKeyTogglesItsLockAndALockedCubeRefusesAutomationAndViewers() {
        // Placing the vault cube frees slot 0, so the wrong card lands in slot 0 and the vault
        // card in slot 1. An empty hand in slot 2 opens the hologram. The wrong card buzzes an
        // error and changes nothing; the right card buzzes ok and locks the cube. The three
        // circuits inserted first end up in cube slot 0.
        Game game = new Game().run(VAULT_CUBE, "place 0 64 2 holo_storage", card("other"), card("vault"), "insert 0 64 2 north circuit 3",
                "select 2", "use 0 64 2 north", "tick", "frame", "select 0", "use 0 64 2 north", "select 1", "use 0 64 2 north");
        StorageCubeTile cube = game.tile(0, 64, 2);
        assertTrue(cube.isLocked());
        assertTrue(game.output().endsWith("> use 0 64 2 north\nuse: Success[heldItemTransformedTo=null]\nsound ariente:buzz_error at 0.5 64.5 2.5\n"
                + "> select 1\n> use 0 64 2 north\nuse: Success[heldItemTransformedTo=null]\nsound ariente:buzz_ok at 0.5 64.5 2.5\n"), game.output());
        // Locking closed the open hologram; a new one shows the no-access panel, and automation is refused.
        assertTrue(game.level().getAllEntities().stream().noneMatch(e -> e instanceof HoloGuiEntity && e.isAlive()));
        game.run("insert 0 64 2 north circuit 3", "select 2", "use 0 64 2 north", "tick", "frame");
        // While locked the cube takes 0 of the 3 circuits, so slot 0 still holds the first 3.
        assertTrue(game.output().contains("insert: 0 of 3 ariente:circuit"), game.output());
        assertEquals("3 ariente:circuit", slot(cube, 0));
        assertTrue(game.output().endsWith("frame Level Main: \"Access denied\"\n"), game.output());
        // The lock state is also read from the client's copy of the block entity, so it must have
        // been sent to the client.
        assertTrue(((StorageCubeTile) Minecraft.getInstance().level.getBlockEntity(new BlockPos(0, 64, 2))).isLocked());

        // The vault card toggles the lock back off, and the same insert then succeeds: 3 + 3 = 6.
        game.run("select 1", "use 0 64 2 north", "insert 0 64 2 north circuit 3");
        assertFalse(cube.isLocked());
        assertEquals("6 ariente:circuit", slot(cube, 0));
    }
}
