/*
 * Tests track artwork using files placed under Album Artwork in a temporary home. One test lists a
 * track's artworks from a Download entry and a Local entry, then checks the download flag, kind,
 * bytes, decoded width and delete. The other checks that the ITunes cache lookups find a
 * downloaded entry once TestFiles.awaitScan has returned, and give false or null for a track
 * without an entry.
 */
package com.fenrerix.dozetunes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrerix.tunes.Artwork;
import com.fenrerix.tunes.ITunes;
import com.fenrerix.tunes.ITunesFactory;
import com.fenrerix.tunes.Playlist;
import com.fenrerix.tunes.TestFiles;
import com.fenrerix.tunes.Track;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArtworkImplTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static File albumArtwork;

    @BeforeClass
    public static void setHome() throws Exception {
        final File home = tmp.newFolder();
        // Must run before any ITunes is created, as the default library file and its Album Artwork
        // folder are derived from user.home.
        System.setProperty("user.home", home.getPath());
        albumArtwork = new File(home, "Music/iTunes/Album Artwork");
    }

    /**
     * Files go into the shared temp root, and Files.createFile fails on an existing name, so each
     * track name may be used only once in this class.
     */
    private static Track[] tracks(ITunes itunes, String... names) throws Exception {
        final Playlist playlist = itunes.getLibraryPlaylist().createPlaylist();
        for (String name : names) {
            playlist.addFiles(Files.createFile(new File(tmp.getRoot(), name + ".mp3").toPath()).toFile());
        }
        return playlist.getTracks();
    }

    @Test
    public void readsATracksArtworksFromTheAlbumArtworkFolder() throws Exception {
        final Track track = tracks(ITunesFactory.createITunes(), "framed")[0];
        final byte[] png = TestFiles.png();
        // Entry names carry the track's persistent id, which is what ties them to this track.
        TestFiles.itc(new File(albumArtwork, "Download/4/1/2/LIB-" + track.getPersistentId() + ".itc"), png);
        final File local = TestFiles.itc(new File(albumArtwork, "Local/LIB-" + track.getPersistentId() + ".itc"), new byte[] {(byte) 0xFF, (byte) 0xD8, 1});

        final Artwork[] artworks = track.getArtworks();
        assertEquals(2, track.getArtworkCount());
        assertTrue(artworks[0].isDownloaded());
        assertEquals(2, artworks[0].getKind());
        try (InputStream in = artworks[0].openImageStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
        // getImage decodes the same bytes; the PNG from TestFiles is expected to be 64 pixels
        // wide.
        assertEquals(64, ((BufferedImage) artworks[0].getImage()).getWidth());
        assertFalse(artworks[1].isDownloaded());
        assertEquals(1, artworks[1].getKind());
        // Deleting the local artwork removes its file, and the count drops from 2 to 1.
        artworks[1].delete();
        assertFalse(local.exists());
        assertEquals(1, track.getArtworkCount());
    }

    @Test
    public void findsDownloadedArtworkInTheCacheOnceTheScanHasRun() throws Exception {
        final ITunes itunes = ITunesFactory.createITunes();
        final Track[] tracks = tracks(itunes, "with", "without");
        final long with = tracks[0].getNumericPersistentID(), without = tracks[1].getNumericPersistentID();
        final byte[] png = TestFiles.png();
        final File itc = TestFiles.itc(new File(albumArtwork, "Download/9/LIB-" + tracks[0].getPersistentId() + ".itc"), png);

        // Asked before the scan; with no entry for this id the answer is false either way.
        assertFalse(itunes.isPrimaryArtworkInCache(without));
        // The lookups for the track with artwork are only asserted after this wait.
        TestFiles.awaitScan();
        assertEquals(itc.getCanonicalFile(), itunes.getPrimaryArtworkFileFromCache(with));
        try (InputStream in = itunes.openPrimaryArtworkStreamFromCache(with)) {
            assertArrayEquals(png, in.readAllBytes());
        }
        assertNotNull(itunes.getPrimaryArtworkFromCache(with));
        assertTrue(itunes.isPrimaryArtworkInCache(with));

        // The track without an entry gives null from every lookup, the image included, because
        // loadImage returns null for a null stream.
        assertNull(itunes.getPrimaryArtworkFileFromCache(without));
        assertNull(itunes.openPrimaryArtworkStreamFromCache(without));
        assertNull(itunes.getPrimaryArtworkFromCache(without));
    }
}
