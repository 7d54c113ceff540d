// Stand-in for the game's data generator: runs its providers one after another into one folder,
// writing a file only when its content changed.
package net.minecraft.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.common.hash.Hashing;

public class DataGenerator {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path folder) {
        output = new PackOutput(folder);
    }

    public <T extends DataProvider> T addProvider(DataProvider.Factory<T> factory) {
        T provider = factory.create(output);
        providers.add(provider);
        return provider;
    }

    /** Runs every provider, telling each file written or left unchanged, relative to the folder. */
    public void run(Consumer<String> log) {
        Path folder = output.getOutputFolder();
        // Files left over from earlier runs stay in place here, unlike the game, which deletes
        // them.
        for (DataProvider provider : providers) {
            log.accept("provider " + provider.getName());
            provider.run((path, data, hash) -> {
                String name = folder.relativize(path).toString().replace('\\', '/');
                if (Files.isRegularFile(path) && Hashing.sha1().hashBytes(Files.readAllBytes(path)).equals(hash)) {
                    log.accept("  unchanged " + name);
                    return;
                }
                Files.createDirectories(path.getParent());
                Files.write(path, data);
                log.accept("  wrote " + name + " (" + data.length + " bytes)");
            }).join();
        }
    }
}
