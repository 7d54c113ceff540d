package mcjty.ariente.recipes;

import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import net.minecraft.world.item.ItemStack;

/** Exchanges of blueprints; the recipe viewer shows them with preview blueprints, marked in their data. */
public class BlueprintExchangeRecipe {

    private static final String PREVIEW = "exchangePreview";

    public static boolean isPreview(ItemStack stack) {
        // Only blueprint items can be previews. On a blueprint without the flag this reads false.
        return stack.is(Registration.BLUEPRINT.get()) && ItemData.get(stack).getBooleanOr(PREVIEW, false);
    }
}
