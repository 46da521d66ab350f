/*
 * A track backed by a file: the path comes from the track's Location field, and deleteFile removes
 * that file from disk without touching the track, throwing IOException when the delete fails,
 * including when the file is already gone.
 */
package com.fenrerix.dozetunes;

import com.fenrerix.tunes.FileTrack;

import itunes.ITPlaylist;
import itunes.ITTrack;

import java.io.File;
import java.io.IOException;

/**
 * Track backed by a file.
 */
final class FileTrackImpl extends TrackImpl implements FileTrack {

    FileTrackImpl(ITTrack track, ITPlaylist playlist) {
        super(track, playlist);
    }

    public String getPath() {
        return (String) track.get("Location");
    }

    public File getFile() {
        return new File(getPath());
    }

    public void deleteFile() throws IOException {
        if (!getFile().delete()) throw new IOException("Failed to delete " + getFile());
    }
}
