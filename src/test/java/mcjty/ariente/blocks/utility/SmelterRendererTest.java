/*
 * Checks that the smelter shows each slot's item and count, and that the slot the player is
 * looking at is drawn with a highlight colour while the others are not.
 */
package mcjty.ariente.blocks.utility;

import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;

import org.junit.jupiter.api.Test;

class SmelterRendererTest {

    @Test
    void theSlotsShowTheirItemsAndCountsAndTheOneLookedAtIsHighlighted() {
        // The first look, at x 0, misses the slot holding the 8 raw iron; the second, at 0.75,
        // hits it, so only the second frame shows the highlight colour.
        Game game = new Game().run("place 0 64 2 smelter", "give minecraft:raw_iron 8", "tp 0.75 62.88 0.5 0 0", "use 0 64 2 north", "tick",
                "look 0 64.5 2", "frame", "look 0.75 64.5 2", "frame");
        assertTrue(game.output().contains("> frame\nframe Level Main: [minecraft:item/raw_iron] \"8\"\n> look")
                && game.output().endsWith("> frame\nframe Level Main: <hologui_color 1> [minecraft:item/raw_iron] \"8\"\n"), game.output());
    }
}
