/*
 * Shared pixel helpers for the texture generators. abgr reads a NativeImage pixel converted to
 * ABGR for setPixelABGR. encode copies an image's pixel array into an ARGB BufferedImage and
 * writes it as PNG bytes with ImageIO.
 */
package mcjty.ariente.datagen;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.util.ARGB;

final class PngData {

    private PngData() {}

    static int abgr(NativeImage image, int x, int y) { return ARGB.toABGR(image.getPixel(x, y)); }

    static byte[] encode(NativeImage image) throws IOException {
        BufferedImage png = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        png.setRGB(0, 0, image.getWidth(), image.getHeight(), image.getPixels(), 0, image.getWidth());
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer handles the format, which is turned into an
        // exception rather than empty bytes.
        if (!ImageIO.write(png, "PNG", output)) throw new IOException("No PNG encoder");
        return output.toByteArray();
    }
}
