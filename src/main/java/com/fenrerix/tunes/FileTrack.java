package com.fenrerix.tunes;

import java.io.File;
import java.io.IOException;

/**
 * Track backed by a file.
 *
 */
public interface FileTrack extends Track {

    /**
     * Returns the path to the file for this track.
     *
     * @return file path
     */
    public String getPath();

    /**
     * Returns this track wrapped in a file.
     *
     * @return file
     */
    public File getFile();

    /**
     * Delete this file permanently.
     *
     * @throws IOException in case deletion fails.
     */
    public void deleteFile() throws IOException;
}
