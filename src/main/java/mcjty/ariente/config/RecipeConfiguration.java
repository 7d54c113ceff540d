/*
 * Defines the server setting for the Extreme Circuit recipe and blueprint and turns it into a
 * yes/no answer: YES enables it, NO disables it, and DEFAULT enables it only when
 * Ariente.setup.arienteWorld is false.
 */
package mcjty.ariente.config;

import mcjty.ariente.Ariente;

import net.neoforged.neoforge.common.ModConfigSpec;

public class RecipeConfiguration {

    public static ModConfigSpec.EnumValue<YesNoDefault> EXTREME_CIRCUIT_RECIPE;

    public static void init(ModConfigSpec.Builder server) {
        server.comment("Constructor recipe settings").push("recipes");

        EXTREME_CIRCUIT_RECIPE = server
                .comment("Extreme Circuit recipe and blueprint: 'yes', 'no', or 'default' (only without Ariente World)")
                .defineEnum("extremeCircuitRecipe", YesNoDefault.DEFAULT);

        server.pop();
    }

    public static boolean extremeCircuitRecipeEnabled() {
        // Use the option default while the server config is not loaded yet.
        YesNoDefault setting = Config.SERVER_CONFIG.isLoaded()
                ? EXTREME_CIRCUIT_RECIPE.get()
                : EXTREME_CIRCUIT_RECIPE.getDefault();
        // For example, DEFAULT with arienteWorld true gives false, while YES gives true whatever
        // arienteWorld holds.
        return setting == YesNoDefault.YES
                || (setting == YesNoDefault.DEFAULT && !Ariente.setup.arienteWorld);
    }
}
