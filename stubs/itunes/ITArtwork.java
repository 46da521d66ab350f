package itunes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for an iTunes artwork (see {@link ITunesApp}): an .itc file of the Album Artwork
 * folder, whose image follows a 492-byte header.
 */
public final class ITArtwork {

    /** Image formats, numbered as the COM interface numbers them. */
    public static final int UNKNOWN = 0, JPEG = 1, PNG = 2, BMP = 3;

    private static final int HEADER_LENGTH = 492;

    private final File file;
    private final boolean downloaded;

    ITArtwork(File file, boolean downloaded) {
        this.file = file;
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Opens the image bytes.
     *
     * @return stream positioned at the image
     * @throws IOException when the file cannot be read
     */
    public InputStream openImage() throws IOException {
        final InputStream in = new FileInputStream(file);
        in.skipNBytes(HEADER_LENGTH);
        return in;
    }

    /**
     * Tells the image's format from its first bytes.
     *
     * @return JPEG, PNG, BMP or UNKNOWN
     */
    public int getFormat() {
        final byte[] start = new byte[2];
        try (InputStream in = openImage()) {
            in.readNBytes(start, 0, 2);
        } catch (IOException e) {
            return UNKNOWN;
        }
        if (start[0] == (byte) 0xFF && start[1] == (byte) 0xD8) return JPEG;
        if (start[0] == (byte) 0x89 && start[1] == 'P') return PNG;
        if (start[0] == 'B' && start[1] == 'M') return BMP;
        return UNKNOWN;
    }

    public void delete() {
        file.delete();
    }
}
