package com.fenrerix.core.imageio;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ImageLoader of the core library, which no registry serves: loads an image
 * with javax.imageio.
 */
public final class ImageLoader {

    private ImageLoader() {}

    /**
     * Reads an image from the stream.
     *
     * @param in image bytes
     * @return the image
     * @throws IOException if the stream cannot be read or holds no image that javax.imageio reads
     */
    public static Image load(InputStream in) throws IOException {
        final Image image = ImageIO.read(in);
        if (image == null) throw new IOException("No readable image in stream");
        return image;
    }
}
