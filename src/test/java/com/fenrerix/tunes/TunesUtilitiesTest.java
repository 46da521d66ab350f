/*
 * Tests TunesUtilities in two parts. Its worker runs the tasks handed to invokeLater or
 * invokeAndWait on a thread named "TunesUtilities". A task submitted from that thread runs at once
 * instead of waiting in the queue, and a task's exception comes back wrapped in
 * ExecutionException. The cache lookup takes the library XML file, a song id and a library id, and
 * finds the song's .itc file in the Album Artwork folder beside the XML file, looking in Download,
 * then Local, then Cache.
 */
package com.fenrerix.tunes;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TunesUtilitiesTest {

    /**
     * Both ids are built from hex strings, so the expected cache path in ITC can be written out by
     * hand.
     */
    private static final long LIBRARY = PersistentId.idStringToLong("0123456789ABCDEF");
    private static final long SONG = PersistentId.idStringToLong("FEDCBA9876543A3F");
    // the last three digits F, 3, A, last first, as two decimal digits each
    private static final String ITC = "/0123456789ABCDEF/15/03/10/0123456789ABCDEF-FEDCBA9876543A3F.itc";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runsTasksOnItsWorkerAndGivesBackTheirResults() throws Exception {
        // invokeLater returns a future; get waits for the worker's result, here the name of its
        // thread.
        assertEquals("TunesUtilities", TunesUtilities.invokeLater(() -> Thread.currentThread().getName()).get());
        assertTrue(TunesUtilities.invokeAndWait(TunesUtilities::isInTunesUtilitiesThread, 5, SECONDS));
        final AtomicBoolean ran = new AtomicBoolean();
        // A task without a result also runs on the worker, and invokeAndWait returns only after it
        // has run, so ran is already set when it is checked.
        TunesUtilities.invokeAndWait(() -> ran.set(TunesUtilities.isInTunesUtilitiesThread()), 5, SECONDS);
        assertTrue(ran.get());
        // The test's own thread is not the worker.
        assertFalse(TunesUtilities.isInTunesUtilitiesThread());
    }

    @Test
    public void runsATaskSubmittedFromTheWorkerAtOnce() throws Exception {
        // queued behind the running task, the inner one would never finish within the wait
        assertEquals("inner", TunesUtilities.invokeAndWait(() -> TunesUtilities.invokeLater(() -> "inner").get(), 5, SECONDS));
    }

    @Test
    public void givesATasksExceptionBackAsExecutionException() throws Exception {
        final Callable<Object> failing = () -> {
            throw new IOException("broken");
        };
        final ExecutionException e = assertThrows(ExecutionException.class, () -> TunesUtilities.invokeAndWait(failing, 5, SECONDS));
        assertTrue(e.getCause() instanceof IOException);
        // Inside the worker, invokeLater still reports the failure as an ExecutionException from
        // get, not as an exception thrown when the task is submitted.
        assertTrue(TunesUtilities.invokeAndWait(() -> {
            try {
                TunesUtilities.invokeLater(failing).get();
                return false;
            } catch (ExecutionException inner) {
                return inner.getCause() instanceof IOException;
            }
        }, 5, SECONDS));
    }

    @Test
    public void findsCachedArtworkInDownloadThenLocalThenCache() throws IOException {
        // The XML file itself is never created; the artwork is looked up beside it.
        final File xml = new File(tmp.getRoot(), "iTunes Library.xml");
        final byte[] png = TestFiles.png();
        // Each file written after this one lies in a folder of higher precedence, so each
        // assertion sees the newest file win over the ones written before it.
        final File cache = TestFiles.itc(new File(tmp.getRoot(), "Album Artwork/Cache" + ITC), png);
        assertEquals(cache, TunesUtilities.getPrimaryArtworkFileFromCache(xml, SONG, LIBRARY));
        final File local = TestFiles.itc(new File(tmp.getRoot(), "Album Artwork/Local" + ITC), png);
        assertEquals(local, TunesUtilities.getPrimaryArtworkFileFromCache(xml, SONG, LIBRARY));
        final File download = TestFiles.itc(new File(tmp.getRoot(), "Album Artwork/Download" + ITC), png);
        assertEquals(download, TunesUtilities.getPrimaryArtworkFileFromCache(xml, SONG, LIBRARY));
    }

    @Test
    public void readsTheCachedImageAfterItsHeader() throws IOException {
        final File xml = new File(tmp.getRoot(), "iTunes Library.xml");
        final byte[] png = TestFiles.png();
        final File itc = TestFiles.itc(new File(tmp.getRoot(), "Album Artwork/Local" + ITC), png);
        assertTrue(TunesUtilities.isPrimaryArtworkInCache(xml, SONG, LIBRARY));
        try (InputStream in = TunesUtilities.openPrimaryArtworkStreamFromCache(xml, SONG, LIBRARY)) {
            // The stream starts after the 492-byte header, so it yields exactly the PNG bytes.
            assertArrayEquals(png, in.readAllBytes());
        }
        // 64 is the side of the image that TestFiles.png draws.
        assertEquals(64, ((BufferedImage) TunesUtilities.getPrimaryArtworkFromCache(xml, SONG, LIBRARY)).getWidth());
        // the stream the image was loaded from is closed
        assertEquals(0, TestFiles.openDescriptors(itc));
    }

    @Test
    public void givesNullAndFalseWithoutACachedFile() {
        final File xml = new File(tmp.getRoot(), "iTunes Library.xml");
        // Nothing is written to the folder, so every accessor finds no file.
        assertNull(TunesUtilities.getPrimaryArtworkFileFromCache(xml, SONG, LIBRARY));
        assertNull(TunesUtilities.openPrimaryArtworkStreamFromCache(xml, SONG, LIBRARY));
        assertNull(TunesUtilities.getPrimaryArtworkFromCache(xml, SONG, LIBRARY));
        assertFalse(TunesUtilities.isPrimaryArtworkInCache(xml, SONG, LIBRARY));
    }
}
