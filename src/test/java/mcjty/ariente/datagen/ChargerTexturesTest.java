package mcjty.ariente.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

// The test source charger.png (src/test/resources) is 32 by 32: a blue border 4 px wide around a
// grey ring with one red pixel at (10, 6).
class ChargerTexturesTest {

    private static final int BORDER = 0xFF0000FF;
    private static final int GREY = 0xFF808080;
    private static final int RED = 0xFFFF0000;
    /**
     * Generated once for the class. Frames of 32 by 32 are stacked down each image, with frame f
     * starting at row f * 32.
     */
    private static final Map<String, BufferedImage> IMAGES = GeneratedTextures.run(ChargerTextures::new);

    private static boolean inRing(int x, int y) {
        return x >= 4 && x < 28 && y >= 4 && y < 28;
    }

    @Test
    void theRingTurnsAQuarterEveryEightFramesAndNeverReadsTheBorder() {
        BufferedImage active = IMAGES.get("charger_active");
        assertEquals(RED, active.getRGB(10, 6));
        // Frame 8 is a quarter turn: (10, 6) goes to (31 - 6, 10); frame 16 a half turn.
        assertEquals(RED, active.getRGB(25, 8 * 32 + 10));
        // The red pixel has left its old place.
        assertEquals(GREY, active.getRGB(10, 8 * 32 + 6));
        // A half turn maps (x, y) to (31 - x, 31 - y), so (10, 6) goes to (21, 25).
        assertEquals(RED, active.getRGB(21, 16 * 32 + 25));
        // 32 frames are four quarter turns of eight frames each, one full turn.
        for (int frame = 0; frame < 32; frame++) {
            for (int y = 0; y < 32; y++) {
                for (int x = 0; x < 32; x++) {
                    int pixel = active.getRGB(x, frame * 32 + y);
                    if (inRing(x, y)) {
                        // Grey, red or a blend of them: never any of the border's blue beyond grey's.
                        assertTrue((pixel & 0xFF) <= 0x80 && pixel >>> 24 == 0xFF, frame + ": " + x + "," + y);
                    } else {
                        assertEquals(BORDER, pixel, frame + ": " + x + "," + y);
                    }
                }
            }
        }
    }

    @Test
    void onlyTheRingGlowsAndTheInactiveRingIsBlack() {
        BufferedImage active = IMAGES.get("charger_active");
        BufferedImage glow = IMAGES.get("charger_glow");
        BufferedImage off = IMAGES.get("charger_off");
        // All 32 frames of the glow: the ring as in the active image and the border transparent,
        // 0.
        for (int y = 0; y < 32 * 32; y++) {
            for (int x = 0; x < 32; x++) {
                assertEquals(inRing(x, y % 32) ? active.getRGB(x, y) : 0, glow.getRGB(x, y), x + "," + y);
            }
        }
        // The inactive image is a single frame.
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                assertEquals(inRing(x, y) ? 0xFF000000 : BORDER, off.getRGB(x, y), x + "," + y);
            }
        }
    }
}
