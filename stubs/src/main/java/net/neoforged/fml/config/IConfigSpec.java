// Stand-in for the loader's config spec type: something the host can load from its file.
package net.neoforged.fml.config;

public interface IConfigSpec {
    /** Reads the file (written with the defaults when missing), each problem handed to report. */
    void load(java.nio.file.Path file, java.util.function.Consumer<String> report) throws java.io.IOException;

    boolean isLoaded();
}
