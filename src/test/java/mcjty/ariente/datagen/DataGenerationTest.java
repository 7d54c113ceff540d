/*
 * Runs the server's datagen command into a temporary folder and captures its console output in a
 * UTF-8 buffer. It then reads four generated textures back from that folder and checks their
 * sizes, and checks that both texture providers reported to the output. The images are read only
 * after run returns, because they are the files the command wrote.
 */
package mcjty.ariente.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataGenerationTest {

    @Test
    void datagenWritesTheChargerAnimationAndTheFluxBendFromTheSourceImages(@TempDir Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main main = new Main(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // The folder path is appended to the command text, so the command takes the output folder
        // as its argument.
        main.run("datagen " + folder);
        String out = bytes.toString(StandardCharsets.UTF_8);

        // The sources are 32 by 32 (charger) and 16 by 32 (beam); the charger strips hold 32 frames.
        assertSize(folder, "charger_active", 32, 32 * 32);
        assertSize(folder, "charger_glow", 32, 32 * 32);
        assertSize(folder, "charger_off", 32, 32);
        // The bend is 64 by 64 even though its beam source is 16 by 32, so its size does not
        // follow the source's.
        assertSize(folder, "flux_bend_beam", 64, 64);
        assertTrue(out.contains("provider Ariente charger animation") && out.contains("provider Ariente flux bend texture"), out);
        assertTrue(out.contains("wrote assets/ariente/textures/block/machines/flux_bend_beam.png"), out);
    }

    private static void assertSize(Path folder, String name, int width, int height) throws IOException {
        BufferedImage image = ImageIO.read(folder.resolve("assets/ariente/textures/block/machines/" + name + ".png").toFile());
        // Comparing a single "width x height" string reports both dimensions together on failure,
        // with the texture name as the message.
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight(), name);
    }
}
