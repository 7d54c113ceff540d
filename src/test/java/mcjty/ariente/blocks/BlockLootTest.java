package mcjty.ariente.blocks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;

import org.junit.jupiter.api.Test;

class BlockLootTest {

    /** The blocks' loot tables: an ore gives itself, the one cable block the item of its colour. */
    @Test
    void brokenBlocksDropWhatTheirLootTablesGive() {
        // Each drop line directly follows its command echo, so the asserts tie each drop to the
        // block broken.
        String out = new Game().run("place 0 64 2 ore_silver", "break 0 64 2", "place 1 64 2 posirite_cable", "break 1 64 2").output();
        assertTrue(out.contains("> break 0 64 2\nbreak: dropped 1 ariente:ore_silver\n"), out);
        assertTrue(out.contains("> break 1 64 2\nbreak: dropped 1 ariente:posirite_cable\n"), out);
    }
}
