package com.fenrerix.core.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the ImageFX of the core library, which no registry serves: turns an Image into a
 * BufferedImage with java.awt.
 */
public final class ImageFX {

    private ImageFX() {}

    /**
     * Returns the image as a BufferedImage, drawing it into a new one when it is not one already.
     *
     * @param image image
     * @return buffered image
     */
    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) return (BufferedImage) image;
        final BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = buffered.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffered;
    }
}
