package com.fenrerix.dozetunes;

import com.fenrerix.core.image.ImageFX;
import com.fenrerix.core.imageio.ImageLoader;
import com.fenrerix.tunes.Artwork;

import itunes.ITArtwork;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Artwork of a track.
 */
final class ArtworkImpl implements Artwork {

    private static final Logger LOG = LoggerFactory.getLogger(ArtworkImpl.class);

    private final ITArtwork artwork;

    ArtworkImpl(ITArtwork artwork) {
        this.artwork = artwork;
    }

    /**
     * Loads an image from the stream and closes it.
     *
     * @param in image stream, or null
     * @return the image, or null when there is none or it cannot be loaded
     */
    static Image loadImage(InputStream in) {
        if (in == null) return null;
        try (in) {
            return ImageFX.toBufferedImage(ImageLoader.load(in));
        } catch (IOException e) {
            LOG.error(e.toString(), e);
            return null;
        }
    }

    public boolean isDownloaded() {
        return artwork.isDownloaded();
    }

    public Image getImage() {
        return loadImage(openImageStream());
    }

    public InputStream openImageStream() {
        try {
            return artwork.openImage();
        } catch (IOException e) {
            LOG.error(e.toString(), e);
            return null;
        }
    }

    public int getKind() {
        return artwork.getFormat();
    }

    public void delete() {
        artwork.delete();
    }
}
