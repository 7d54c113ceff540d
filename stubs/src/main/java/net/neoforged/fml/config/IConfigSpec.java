// Stand-in for the loader's config spec type: something the host can load.
package net.neoforged.fml.config;

public interface IConfigSpec {
    void load();

    boolean isLoaded();
}
