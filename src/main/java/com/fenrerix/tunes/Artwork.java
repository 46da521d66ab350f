package com.fenrerix.tunes;

import java.awt.Image;
import java.io.InputStream;

/**
 * Wrapper for iTunes Artwork.
 *
 */
public interface Artwork {

    /**
     * Returns <code>true</code>, if this artwork has been downloaded.
     *
     * @return <code>true</code>, if this artwork has been downloaded, otherwise <code>false</code>
     */
    public boolean isDownloaded();

    /**
     * Returns an image representing this artwork, or <code>null</code>, if
     * no image was downloaded for this artwork.
     *
     * @return image representing this artwork, or <code>null</code>, if
     * no image was downloaded for this artwork.
     */
    public Image getImage();

    /**
     * Opens an input stream from which the artwork image can be
     * read.
     *
     * @return stream with image bytes or <code>null</code> if no image exists.
     */
    public InputStream openImageStream();

    /**
     * Returns the kind of image.
     *
     * @return kind
     */
    public int getKind();

    /**
     * Deletes the artwork.
     */
    public void delete();
}
