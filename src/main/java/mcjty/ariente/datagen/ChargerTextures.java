/*
 * Generates three charger textures from one source image during data generation. The first is a
 * vertical strip of 32 frames in which the inner square turns one thirty-second of a full turn per
 * frame. The second is an alpha-capable strip holding only that inner square, and the third is one
 * still frame with the inner square blacked out. run fills all three images in one pass over
 * frames and pixels. It then hands each image to write, which PNG-encodes it through PngData and
 * stores it through the cache with a SHA-1 hash. The inner square is what remains after removing a
 * border one eighth of the width wide on each side.
 */
package mcjty.ariente.datagen;

import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.CompletableFuture;

import mcjty.ariente.Ariente;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/** Derives the charger's active, glow, and inactive textures from its bundled source image. */
public class ChargerTextures implements DataProvider {

    private static final int FRAMES = 32;
    private final PackOutput output;

    public ChargerTextures(PackOutput output) { this.output = output; }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return CompletableFuture.runAsync(() -> {
            try (InputStream source = Ariente.class.getResourceAsStream(
                            "/assets/ariente/textures/block/machines/charger.png");
                 NativeImage image = NativeImage.read(source);
                 NativeImage active = new NativeImage(image.getWidth(), image.getHeight() * FRAMES, false);
                 NativeImage glow = new NativeImage(image.getWidth(), image.getHeight() * FRAMES, true);
                 NativeImage off = new NativeImage(image.getWidth(), image.getHeight(), false)) {
                // Border width; for a 16-pixel source this is 2, so the inner square spans columns
                // and rows 2 to 13.
                int panel = image.getWidth() / 8;
                // Midpoint between pixel centres, e.g. 7.5 for width 16, so rotating about it maps
                // the square onto itself.
                double center = (image.getWidth() - 1) / 2.0;
                for (int frame = 0; frame < FRAMES; frame++) {
                    // Frame 8 gives -π/2, a quarter turn; frame 31 stops one step short of a full
                    // turn, so the loop repeats smoothly.
                    double angle = -frame * Math.PI * 2 / FRAMES;
                    // Both loops run to the width, so each frame is a width-by-width square.
                    for (int y = 0; y < image.getWidth(); y++) {
                        for (int x = 0; x < image.getWidth(); x++) {
                            boolean insideRing = x >= panel && x < image.getWidth() - panel
                                    && y >= panel && y < image.getWidth() - panel;
                            int pixel = PngData.abgr(image, x, y);
                            // Frame 0 copies the source unchanged, avoiding interpolation blur
                            // there and giving the still texture unrotated pixels.
                            if (insideRing && frame != 0) {
                                double dx = x - center;
                                double dy = y - center;
                                // Standard 2D rotation of the offset from the centre by angle,
                                // giving the source position this output pixel takes its colour
                                // from.
                                pixel = sample(image, center + dx * Math.cos(angle) - dy * Math.sin(angle),
                                        center + dx * Math.sin(angle) + dy * Math.cos(angle), panel);
                            }
                            // Frame f occupies rows f*width up to f*width+width-1 of the strip.
                            active.setPixelABGR(x, y + frame * image.getWidth(), pixel);
                            // The glow layer only keeps the pixels inside the rotating field.
                            glow.setPixelABGR(x, y + frame * image.getWidth(), insideRing ? pixel : 0);
                            if (frame == 0) {
                                // The inactive texture shows the field as opaque black.
                                off.setPixelABGR(x, y, insideRing ? 0xFF000000 : pixel);
                            }
                        }
                    }
                }
                // Each image is encoded and written before the try block closes the native images.
                write(cache, "charger_active", active);
                write(cache, "charger_glow", glow);
                write(cache, "charger_off", off);
            } catch (IOException e) {
                // The Runnable passed to runAsync cannot throw checked exceptions, so wrapping
                // lets the returned future complete exceptionally.
                throw new UncheckedIOException("Could not animate the charger texture", e);
            }
        });
    }

    /**
     * Bilinearly interpolates the pixel at a fractional position. The position is clamped into the
     * inner square so rotated corners never pick up border pixels.
     */
    private static int sample(NativeImage image, double px, double py, int panel) {
        px = Math.max(panel, Math.min(image.getWidth() - panel - 1, px));
        py = Math.max(panel, Math.min(image.getHeight() - panel - 1, py));
        int x0 = (int) px;
        int y0 = (int) py;
        // At the last inner column or row the neighbour is clamped to itself, so the weights still
        // combine valid pixels.
        int x1 = Math.min(image.getWidth() - panel - 1, x0 + 1);
        int y1 = Math.min(image.getHeight() - panel - 1, y0 + 1);
        int result = 0;
        // Shifts 0, 8, 16 and 24 take each 8-bit channel separately, so blending one channel never
        // carries into another.
        for (int shift = 0; shift < 32; shift += 8) {
            // Horizontal blend: at px 3.25 the columns 3 and 4 get weights 0.75 and 0.25.
            double top = (1 - (px - x0)) * ((PngData.abgr(image, x0, y0) >>> shift) & 0xFF) + (px - x0) * ((PngData.abgr(image, x1, y0) >>> shift) & 0xFF);
            double bottom = (1 - (px - x0)) * ((PngData.abgr(image, x0, y1) >>> shift) & 0xFF) + (px - x0) * ((PngData.abgr(image, x1, y1) >>> shift) & 0xFF);
            // The rounded weighted average of values up to 255 stays within 0–255, so it fits back
            // into its byte.
            result |= ((int) Math.round(top * (1 - (py - y0)) + bottom * (py - y0))) << shift;
        }
        return result;
    }

    private void write(CachedOutput cache, String name, NativeImage image) throws IOException {
        byte[] data = PngData.encode(image);
        cache.writeIfNeeded(output.getOutputFolder().resolve("assets/ariente/textures/block/machines/" + name + ".png"),
                data, Hashing.sha1().hashBytes(data));
    }

    @Override public String getName() { return "Ariente charger animation"; }
}
