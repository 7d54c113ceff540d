/*
 * Produces a 64×64 bend texture during data generation. Each output pixel takes the colour of one
 * row in column 8 of the straight beam image, with the row chosen by the pixel's distance from the
 * beam arms. The result is PNG-encoded through PngData and stored with a SHA-1 hash so the cache
 * can skip unchanged output. A failed read is rethrown unchecked, which fails the returned future.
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

/** Builds the flux bend texture by sampling the straight beam texture by distance from the beam. */
public class FluxBeamTextures implements DataProvider {

    private final PackOutput output;

    public FluxBeamTextures(PackOutput output) { this.output = output; }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return CompletableFuture.runAsync(() -> {
            try (InputStream source = Ariente.class.getResourceAsStream(
                            "/assets/ariente/textures/block/machines/flux_beam.png");
                 NativeImage straightBeam = NativeImage.read(source);
                 NativeImage bend = new NativeImage(64, 64, false)) {
                for (int x = 0; x < 64; x++) {
                    for (int z = 0; z < 64; z++) {
                        // Four pixels per unit, measured from pixel centres: x 0 maps to -7.875
                        // and x 63 to 7.875.
                        double cellX = (x + 0.5) / 4.0 - 8;
                        double cellZ = (z + 0.5) / 4.0 - 8;
                        double radialDistance = Math.hypot(cellX, cellZ);
                        // Distance to the nearer beam arm, or to the bend's center beyond the arms.
                        double distanceFromSide = Math.min(cellX <= 0 ? Math.abs(cellZ) : radialDistance,
                                cellZ >= 0 ? Math.abs(cellX) : radialDistance);
                        // Distance 0 reads row 8, 3 reads row 16 and 6 reads row 24; larger
                        // distances are clamped to the image's last row.
                        int row = Math.min(straightBeam.getHeight() - 1, (int) (8.0 + distanceFromSide * 16.0 / 6.0));
                        bend.setPixelABGR(x, z, PngData.abgr(straightBeam, 8, row));
                    }
                }
                byte[] data = PngData.encode(bend);
                cache.writeIfNeeded(output.getOutputFolder().resolve(
                                "assets/ariente/textures/block/machines/flux_bend_beam.png"),
                        data, Hashing.sha1().hashBytes(data));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not generate the flux bend texture", e);
            }
        });
    }

    @Override public String getName() { return "Ariente flux bend texture"; }
}
