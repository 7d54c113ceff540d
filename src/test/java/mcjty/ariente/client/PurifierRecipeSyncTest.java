/*
 * Looks up the gold ore purifying recipe on the client level twice. While connected, it yields the
 * server's silver ingot; after logout, only the ore-tag recipe for raw gold is left.
 */
package mcjty.ariente.client;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.recipes.PurifierRecipes;
import mcjty.ariente.setup.Registration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class PurifierRecipeSyncTest {

    @Test
    void theClientHasTheServersPurifyingRecipesUntilItLogsOut() {
        Game game = new Game();
        // The level is held here so it can still be queried after logout clears Minecraft's level.
        ClientLevel client = Minecraft.getInstance().level;
        ItemStack gold = new ItemStack(Items.GOLD_ORE);
        assertTrue(PurifierRecipes.find(client, gold).result().is(Registration.INGOT_SILVER.get()));

        game.run("logout");
        assertNull(Minecraft.getInstance().level);
        // Only the recipe from the ore tags is left.
        assertTrue(PurifierRecipes.find(client, gold).result().is(Items.RAW_GOLD));
    }
}
