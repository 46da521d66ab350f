/*
 * Checks that ITunesDownloadedArtwork, once its background scan of the Download folder is done,
 * links each track id to the .itc file whose image matches the stream it is given. It also checks
 * that a stream matching no file is refused.
 */
package com.fenrerix.tunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ITunesDownloadedArtworkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void associatesEachArtworkStreamWithItsOwnCacheFile() throws Exception {
        // A fixed seed keeps the 9000-byte contents the same on every run.
        final Random random = new Random(3);
        final byte[] single = new byte[9000], first = new byte[9000], unknown = new byte[9000];
        random.nextBytes(single);
        random.nextBytes(first);
        random.nextBytes(unknown);
        // same key bytes at 4096, other bytes before them
        final byte[] second = first.clone();
        second[100]++;
        final File dir = tmp.getRoot();
        // The files are made canonical because the test compares the returned File objects with
        // equals, which compares paths.
        final File singleFile = TestFiles.itc(new File(dir, "Download/1/single.itc"), single).getCanonicalFile();
        final File firstFile = TestFiles.itc(new File(dir, "Download/2/first.itc"), first).getCanonicalFile();
        final File secondFile = TestFiles.itc(new File(dir, "Download/3/second.itc"), second).getCanonicalFile();
        final ITunesDownloadedArtwork artwork = new ITunesDownloadedArtwork(dir, 7L);
        // Joins the scan thread, so all three files are known before any stream is matched.
        TestFiles.awaitScan();

        assertEquals(singleFile, artwork.registerAssociation(1L, new ByteArrayInputStream(single)));
        assertEquals(firstFile, artwork.registerAssociation(2L, new ByteArrayInputStream(first)));
        // first and second differ only at byte 100, yet each must still get its own file.
        assertEquals(secondFile, artwork.registerAssociation(3L, new ByteArrayInputStream(second)));
        assertEquals(secondFile, artwork.getImageFile(3L));
        assertTrue(artwork.canAssociate(3L));

        // Random bytes that are in no cache file make no association, so later queries for id 4
        // give false and null.
        assertNull(artwork.registerAssociation(4L, new ByteArrayInputStream(unknown)));
        assertFalse(artwork.canAssociate(4L));
        assertNull(artwork.getImageFile(4L));
    }
}
