/*
 * Checks, through the factory on a Mac-like setup, that the library reads a track's primary
 * artwork straight from the Album Artwork cache beside the music library file. The test points
 * user.home at a fresh folder, adds two empty tracks to a new playlist and writes a cache file for
 * one of them only. It then expects all four cache accessors to find that file for the one track,
 * and to give null or false for the other.
 */
package com.fenrerix.obstunes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrerix.tunes.ITunes;
import com.fenrerix.tunes.ITunesFactory;
import com.fenrerix.tunes.Playlist;
import com.fenrerix.tunes.TestFiles;
import com.fenrerix.tunes.Track;

import java.io.File;
import java.io.InputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs in a Surefire execution of its own, with os.name "Mac OS X".
 */
public class ITunesImplTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** The cache folder of a hex digit of the id, counted from its end: two decimal digits. */
    private static String digit(String id, int fromEnd) {
        // Takes the hex digit fromEnd places from the end of the id and writes its value in
        // decimal with two digits; for example, an id ending in "3A3F" gives "15" for 1, "03" for
        // 2 and "10" for 3.
        return String.format("%02d", Character.digit(id.charAt(id.length() - fromEnd), 16));
    }

    @Test
    public void readsTheAlbumArtworkCacheDirectly() throws Exception {
        // Set before createITunes, so the library that the factory then reports lies under this
        // empty folder.
        System.setProperty("user.home", tmp.newFolder().getPath());
        final ITunes itunes = ITunesFactory.createITunes();
        assertTrue(itunes instanceof ITunesImpl);
        final Playlist playlist = itunes.getLibraryPlaylist().createPlaylist();
        playlist.addFiles(tmp.newFile("with.mp3"), tmp.newFile("without.mp3"));
        final long with = playlist.getTrack("with").getNumericPersistentID(), without = playlist.getTrack("without").getNumericPersistentID();
        final String library = itunes.getLibrarySource().getPersistentId(), id = playlist.getTrack("with").getPersistentId();
        final byte[] png = TestFiles.png();
        // The path has the library id as a folder, then the id's last three hex digits with the
        // last one first, then a name made of the library id, a dash and the track id; the PNG
        // follows the 492-byte header that TestFiles writes.
        final File itc = TestFiles.itc(new File(itunes.getMusicLibraryFile().getParentFile(), "Album Artwork/Cache/" + library + "/"
                + digit(id, 1) + "/" + digit(id, 2) + "/" + digit(id, 3) + "/" + library + "-" + id + ".itc"), png);

        assertEquals(itc, itunes.getPrimaryArtworkFileFromCache(with));
        assertTrue(itunes.isPrimaryArtworkInCache(with));
        try (InputStream in = itunes.openPrimaryArtworkStreamFromCache(with)) {
            assertArrayEquals(png, in.readAllBytes());
        }
        assertNotNull(itunes.getPrimaryArtworkFromCache(with));

        assertNull(itunes.getPrimaryArtworkFileFromCache(without));
        assertFalse(itunes.isPrimaryArtworkInCache(without));
        assertNull(itunes.openPrimaryArtworkStreamFromCache(without));
        assertNull(itunes.getPrimaryArtworkFromCache(without));
    }
}
