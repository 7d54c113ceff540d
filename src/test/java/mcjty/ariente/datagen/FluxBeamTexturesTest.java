package mcjty.ariente.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

// The test source flux_beam.png (src/test/resources) is 16 by 32, green except column 8, whose row
// r has red 8 * r.
class FluxBeamTexturesTest {

    /**
     * Expected colour of beam row r: opaque, red 8 * r, no green or blue (the product is taken
     * before the shift). Row 8 gives red 64; row 31, the last, gives 248.
     */
    private static int row(int r) {
        return 0xFF000000 | r * 8 << 16;
    }

    @Test
    void eachPixelTakesTheBeamRowOfItsDistanceFromTheNearerArm() {
        // The bend is generated in memory; no files are written.
        BufferedImage bend = GeneratedTextures.run(FluxBeamTextures::new).get("flux_bend_beam");
        // On an arm: distance 0.125 cells, row 8.
        assertEquals(row(8), bend.getRGB(0, 32));
        assertEquals(row(8), bend.getRGB(32, 63));
        // 6.125 cells from the z arm: row 8 + 6.125 * 16 / 6 = 24.3.
        assertEquals(row(24), bend.getRGB(0, 56));
        // Next to the x arm but beyond the z arm's end: the nearer arm counts, 7.875 cells, row 29.
        assertEquals(row(29), bend.getRGB(0, 0));
        // Outside both arms the distance is to the bend's center: 1.59 cells, row 12, not 11.
        assertEquals(row(12), bend.getRGB(36, 27));
        // 11.1 cells from the center reaches past the last row, which is used.
        assertEquals(row(31), bend.getRGB(63, 0));
    }
}
