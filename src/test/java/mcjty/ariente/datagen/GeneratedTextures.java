/*
 * Runs a data provider against a pack output rooted at the relative path "generated". Each file
 * the provider writes is captured in memory rather than on disk and decoded into an image keyed by
 * its file name.
 */
package mcjty.ariente.datagen;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/** Runs a provider and decodes the images it writes, by file name without extension. */
final class GeneratedTextures {

    private GeneratedTextures() {}

    static Map<String, BufferedImage> run(DataProvider.Factory<?> factory) {
        Map<String, BufferedImage> images = new HashMap<>();
        // join waits for the provider's asynchronous run, so the map is complete when it is
        // returned. Files with the same name in different folders overwrite each other.
        factory.create(new PackOutput(Path.of("generated"))).run((path, data, hash) ->
                images.put(path.getFileName().toString().replace(".png", ""), ImageIO.read(new ByteArrayInputStream(data)))).join();
        return images;
    }
}
