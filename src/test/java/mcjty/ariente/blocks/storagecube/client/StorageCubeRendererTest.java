package mcjty.ariente.blocks.storagecube.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;

import org.junit.jupiter.api.Test;

class StorageCubeRendererTest {

    @Test
    void aCubeFloatsIconsOfWhatItHoldsEachFadingInInTurn() {
        // The preview reaches the client with the cube's data; of its two icons the second starts 11 ticks into its
        // life, the first (fading in over 10 ticks) only now
        Game game = new Game().run("place 0 64 2 holo_storage", "insert 0 64 2 north minecraft:raw_iron 20",
                "insert 0 64 2 north circuit 5", "tick 25", "frame");
        assertTrue(game.output().endsWith("> frame\nframe Level Main: [minecraft:item/raw_iron]\n"), game.output());
        // Forty more ticks bring the circuit icon in as well.
        game.run("tick 40", "frame");
        assertTrue(game.output().endsWith("> frame\nframe Level Main: [ariente:item/circuit] [minecraft:item/raw_iron]\n"), game.output());
    }
}
