package com.fenrerix.obstunes;

import com.fenrerix.tunes.TunesUtilities;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;

/**
 * macOS implementation of {@link com.fenrerix.tunes.ITunes}. On macOS iTunes is reached through
 * AppleScript; on these machines through the same iTunes stand-in as the Windows implementation,
 * whose classes it uses. It differs in its artwork-cache calls, which read the Album Artwork cache
 * directly.
 */
public class ITunesImpl extends com.fenrerix.dozetunes.ITunesImpl {

    @Override
    public InputStream openPrimaryArtworkStreamFromCache(long persistentId) {
        return TunesUtilities.openPrimaryArtworkStreamFromCache(getMusicLibraryFile(), persistentId, getLibraryId());
    }

    @Override
    public Image getPrimaryArtworkFromCache(long persistentId) {
        return TunesUtilities.getPrimaryArtworkFromCache(getMusicLibraryFile(), persistentId, getLibraryId());
    }

    @Override
    public boolean isPrimaryArtworkInCache(long persistentId) {
        return TunesUtilities.isPrimaryArtworkInCache(getMusicLibraryFile(), persistentId, getLibraryId());
    }

    @Override
    public File getPrimaryArtworkFileFromCache(long persistentId) {
        return TunesUtilities.getPrimaryArtworkFileFromCache(getMusicLibraryFile(), persistentId, getLibraryId());
    }
}
