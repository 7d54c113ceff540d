/*
 * Builds the server and client config specs once, in a static block: each configuration class adds
 * its values to a builder before build is called. register then hands both specs to the mod
 * container, and until Config is loaded the configuration classes' static fields stay null.
 */
package mcjty.ariente.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {

    public static final ModConfigSpec SERVER_CONFIG;
    public static final ModConfigSpec CLIENT_CONFIG;

    static {
        ModConfigSpec.Builder server = new ModConfigSpec.Builder();
        RecipeConfiguration.init(server);
        PowerConfiguration.init(server);
        SERVER_CONFIG = server.build();

        ModConfigSpec.Builder client = new ModConfigSpec.Builder();
        DisplayConfiguration.init(client);
        UtilityConfiguration.init(client);
        CLIENT_CONFIG = client.build();
    }

    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, SERVER_CONFIG);
        container.registerConfig(ModConfig.Type.CLIENT, CLIENT_CONFIG);
    }
}
