// Stand-in for the game's native image: an ARGB pixel array read from and written to PNG through
// javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.util.ARGB;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored in this stub and the Java array always starts zeroed, while the game's
     * NativeImage leaves its memory uninitialised when useCalloc is false.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage png = stream == null ? null : ImageIO.read(stream);
        if (png == null) throw new IOException("Not a readable image");
        NativeImage image = new NativeImage(png.getWidth(), png.getHeight(), false);
        png.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixel(int x, int y) {
        return pixels[index(x, y)];
    }

    public void setPixelABGR(int x, int y, int abgr) {
        pixels[index(x, y)] = ARGB.fromABGR(abgr);
    }

    public int[] getPixels() {
        return pixels.clone();
    }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated");
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        }
        return x + y * width;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
