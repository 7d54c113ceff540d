/*
 * Keeps the client's copy of the purifying recipes in PurifierRecipes in step with the connection:
 * on each recipe sync it passes along only the recipe values of that type, and on logging out it
 * clears them.
 */
package mcjty.ariente.client;

import java.util.List;

import mcjty.ariente.recipes.BlueprintRecipeRegistry;
import mcjty.ariente.recipes.PurifierRecipes;

import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;

/** Mirrors the server-synced purifying recipes for the client side. */
@EventBusSubscriber(modid = "ariente", value = Dist.CLIENT)
public final class PurifierRecipeSync {
    @SubscribeEvent
    public static void received(RecipesReceivedEvent event) {
        // Holders are unwrapped to plain recipe values before they are handed over.
        PurifierRecipes.receivedRecipes(event.getRecipeMap().byType(BlueprintRecipeRegistry.PURIFYING.get())
                .stream().map(RecipeHolder::value).toList());
    }

    @SubscribeEvent
    public static void disconnected(ClientPlayerNetworkEvent.LoggingOut event) {
        // An empty list stops recipes from one server lingering into the next session.
        PurifierRecipes.receivedRecipes(List.of());
    }
}
