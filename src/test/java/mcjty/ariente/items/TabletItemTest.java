/*
 * Gives the player a tablet and uses it, then checks in the printed output that the use succeeds
 * and opens the ariente:manual book.
 */
package mcjty.ariente.items;

import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import org.junit.jupiter.api.Test;

class TabletItemTest {

    @Test
    void usedByAPlayerItOpensTheManual() {
        Game game = new Game().run("give tablet", "useitem");
        assertTrue(game.output().contains("> useitem\nuseitem: Success[heldItemTransformedTo=null]\nbook opened: Dev ariente:manual\n"), game.output());
    }
}
