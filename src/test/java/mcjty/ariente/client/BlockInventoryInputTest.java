package mcjty.ariente.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import mcjty.ariente.Game;
import mcjty.ariente.blocks.utility.PacketClickStorage;
import mcjty.ariente.blocks.utility.SmelterTile;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class BlockInventoryInputTest {

    /** A smelter at 0 64 2 facing north with 8 raw iron in its input slot, which sits left on its front. */
    private static Game smelter() {
        return new Game().run("place 0 64 2 smelter", "give minecraft:raw_iron 8", "tp 0.75 62.88 0.5 0 0", "use 0 64 2 north", "tick");
    }

    private static int count(String output, String part) {
        // Limit -1 keeps trailing empty strings, so a match at the very end still counts. The part
        // is read as a regular expression.
        return output.split(part, -1).length - 1;
    }

    @Test
    void aCreativeClickOnASlotTakesOneItemOutAndTheHeldKeyDoesNotClickAgain() {
        // The key held over two more ticks triggers again: swallowed, no second click.
        Game game = smelter().run("creative on", "look 0.75 64.5 2", "click down", "tick", "click down", "tick", "click down", "click up", "tick");
        SmelterTile smelter = game.tile(0, 64, 2);
        // All three triggers are taken by the client, but only the first sends a click packet: one
        // item moves out, 8 to 7.
        assertEquals(3, count(game.output(), "click: taken by the client"));
        assertEquals(1, Minecraft.getInstance().getConnection().sent().stream().filter(PacketClickStorage.class::isInstance).count());
        assertEquals(7, smelter.getStack(0).getCount());
        assertEquals(1, game.main.player().getMainHandItem().getCount());
        // Released and pressed again: the next item.
        game.run("click", "tick");
        assertEquals(6, smelter.getStack(0).getCount());
    }

    @Test
    void inSurvivalOrOffTheSlotsTheBlockIsAttacked() {
        // The survival hit on the slot takes an item through the block's own attack; the creative hit beside the slots, none.
        Game game = smelter().run("look 0.75 64.5 2", "click", "creative on", "look 0.5 64.5 2", "click", "tick");
        // Both clicks reach the block as hits; only the survival one on the slot removes an item.
        assertEquals(2, count(game.output(), "click: hit 0, 64, 2"));
        assertEquals(7, game.<SmelterTile>tile(0, 64, 2).getStack(0).getCount());
    }
}
