package com.fenrerix.tunes;

import com.fenrerix.audiokern.AudioSong;
import com.fenrerix.core.image.ImageFX;
import com.fenrerix.core.imageio.ImageLoader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of convenience methods.
 *
 */
public final class TunesUtilities {

    private static final Logger LOG = LoggerFactory.getLogger(TunesUtilities.class);
    
    /**
     * Set by the factory whenever the executor creates a worker. isInTunesUtilitiesThread compares
     * against it, so a replacement worker is recognised too.
     */
    private static Thread executorThread;
    /**
     * One worker at minimum priority runs every queued task in submission order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            executorThread = new Thread(r, "TunesUtilities");
            executorThread.setPriority(Thread.MIN_PRIORITY);
            return executorThread;
        }
    });

    /**
     * Capacity for first level track cache.
     */
    private static final int INITIAL_TRACKCACHE_CAPACITY = 16;
    /**
     * Default capacity for first level track cache.
     */
    private static final int DEFAULT_TRACKCACHE_CAPACITY = 50;
    private static final float LOAD_FACTOR = .75f;
    /**
     * First level track cache.
     */
    private static final Map<TrackCacheKey, Track> TRACK_CACHE = new LinkedHashMap<TrackCacheKey, Track>(INITIAL_TRACKCACHE_CAPACITY, LOAD_FACTOR, true) {
        // Access order is on, so the eldest entry is the least recently used. The put that brings
        // size to 51 evicts it, keeping at most 50 tracks.
        @Override
        protected boolean removeEldestEntry(Map.Entry<TrackCacheKey, Track> eldest) {
            final boolean remove = size() > DEFAULT_TRACKCACHE_CAPACITY;
            if (LOG.isDebugEnabled() && remove) {
                // The key's toString includes the playlist's toString. A failure there is only
                // logged, so the put still completes.
                try {
                    LOG.debug("Evicting track from track cache: " + eldest.getKey());
                } catch (RuntimeException e) {
                    LOG.warn(e.toString(), e);
                }
            }
            return remove;
        }
    };
    private static long cacheHits;
    private static long cacheMisses;

    /**
     * Wrapper returned by getExecutorService and used by invokeLater. Its lifecycle methods do
     * nothing, so holders cannot stop the shared worker.
     */
    private static final ExecutorService extExecutorService = new ExecutorService() {
        public void shutdown() {
        }

        public List<Runnable> shutdownNow() {
            return null;
        }

        public boolean isShutdown() {
            return false;
        }

        public boolean isTerminated() {
            return false;
        }

        public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
            return false;
        }

        public <T> Future<T> submit(Callable<T> task) {
            // A task submitted from the worker itself runs inline. Queuing it would leave a caller
            // that waits on the Future blocked behind itself on the single thread.
            if (isInTunesUtilitiesThread()) {
                T t = null;
                Exception ex = null;
                try {
                   t = task.call();
                }
                catch (Exception e) {
                    ex = e;
                }
                // The returned Future is already complete, and a thrown Exception resurfaces as
                // ExecutionException from get(). Errors are not caught and reach the submitting
                // code directly.
                return new FutureImpl<T>(ex, t);
            }
            return executor.submit(task);
        }

        public <T> Future<T> submit(Runnable task,T result) {
            return executor.submit(task,result);
        }

        public Future<?> submit(Runnable task) {
            if (isInTunesUtilitiesThread()) {
                Exception ex = null;
                try {
                   task.run();
                }
                catch (Exception e) {
                    ex = e;
                }
                return new FutureImpl<Object>(ex, null);
            }
            return executor.submit(task);
        }

        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
            // From the worker, each task runs inline, in collection order, before the list is
            // returned.
            if (isInTunesUtilitiesThread()) {
                List<Future<T>> futures = new ArrayList<Future<T>>();
                for (Callable<T> task : tasks) {
                    futures.add(submit(task));
                }
                return futures;
            }
            return executor.invokeAll(tasks);
        }

        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
            return executor.invokeAll(tasks, timeout, unit);
        }

        public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
            return executor.invokeAny(tasks);
        }

        public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return executor.invokeAny(tasks, timeout, unit);
        }

        public void execute(final Runnable command) {
            // Exceptions from the command are logged, not rethrown, whether it runs inline or on
            // the worker.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } catch(Exception e) {
                        LOG.error(e.toString(), e);
                    }
                }
            };
            if (TunesUtilities.isInTunesUtilitiesThread()) {
                runnable.run();
            } else {
                executor.execute(runnable);
            }
        }
    };

    private TunesUtilities() {}

    public static ExecutorService getExecutorService() {
        return extExecutorService;
    }

    /**
     * Determine the track of a playlist based on an audio object.
     *
     * @param playlist
     *            Playlist
     * @param song
     *            input
     * @return The track object from the playlist that corresponds to the
     *         {@code song} input
     */
    public static Track getTrack(Playlist playlist, AudioSong song) {
        return new TrackFinder(song).getTrack(playlist);
    }
    
    /**
     * Determine the track of the Library playlist based on an audio object.
     *
     * @param libraryPlaylist
     *            Playlist
     * @param song
     *            input
     * @return The track object from the Library playlist that corresponds to the
     *         {@code song} input
     */
    public static Track getTrack(LibraryPlaylist libraryPlaylist, AudioSong song) {
        return new TrackFinder(song).getTrack(libraryPlaylist);
    }

    /**
     * Determine the track of the Library playlist based on the persistent ID (i.e. the track id).
     *
     * @param libraryPlaylist
     *            playlist
     * @param songId persistent id
     * @return The track object from the playlist that corresponds to the
     *         {@code songId} input
     */
    public static Track getTrack(LibraryPlaylist libraryPlaylist, Long songId) {
        // A null songId fails with NullPointerException when unboxed to long.
        return new TrackFinder(songId).getTrack(libraryPlaylist);
    }

    /**
     * Only warns, and the call proceeds on whatever thread made it. The RuntimeException exists
     * only to log the caller's stack.
     */
    private static void checkThread() {
        if (!isInTunesUtilitiesThread()) {
            LOG.warn("Method should be called from TunesUtilities thread using invokeLater().", new RuntimeException("Wrong Thread: " + Thread.currentThread()));
        }
    }

    /**
     * Looks up the track described by the given finder, using a small
     * first level track cache.
     *
     * @param trackFinder {@link com.fenrerix.tunes.TunesUtilities.TrackFinder}
     * @return a {@link Track} object
     */
    private static Track getTrack(TrackFinder trackFinder) {
        Track track = null;
        try {
            if (LOG.isDebugEnabled()) LOG.debug("Get Track... with " + trackFinder);
            checkThread();
            long start = System.currentTimeMillis();
            Playlist playlist = trackFinder.getPlaylist();
            long persistentID = trackFinder.getPersistentId();
            // check cache
            track = getTrackFromCache(playlist, persistentID);
            // Only non-null tracks are cached, so an id that is missing from the playlist is
            // queried again on every call.
            if (track == null) {
                track = playlist.getTrack(trackFinder.getPersistentId());
                if (track != null) {
                    cache(playlist, persistentID, track);
                }
            }
            if (LOG.isDebugEnabled()) LOG.debug("getTrack() took " + (System.currentTimeMillis()-start));
        } catch(RuntimeException e) {
            // Runtime failures are logged and yield null, the same result as a track that was not
            // found.
            LOG.error(e.toString(), e);
        }
        return track;
    }

    private static Track getTrackFromCache(Playlist playlist, long persistentID) {
        Track track;
        // Reads must hold the lock too, because an access-ordered LinkedHashMap reorders entries
        // on get.
        synchronized (TRACK_CACHE) {
            track = TRACK_CACHE.get(new TrackCacheKey(playlist, persistentID));
            if (track != null) {
                cacheHits++;
                // Counters are bumped first, so the divisor is at least 1. Integer division
                // truncates, so 2 hits and 1 miss log 66%.
                if (LOG.isDebugEnabled()) LOG.debug("TrackCache hit.  Hit percentage: " + (cacheHits*100)/(cacheHits+cacheMisses) + "%");
            } else {
                cacheMisses++;
                if (LOG.isDebugEnabled()) LOG.debug("TrackCache miss. Hit percentage: " + (cacheHits*100)/(cacheHits+cacheMisses) + "%");
            }
        }
        return track;
    }

    private static void cache(Playlist playlist, long persistentId, Track track) {
        synchronized (TRACK_CACHE) {
            TRACK_CACHE.put(new TrackCacheKey(playlist, persistentId), track);
        }
    }

    /**
     * Run a task that will run in a single dedicated thread.
     * @param runnable
     */
    public static synchronized Future<?> invokeLater(Runnable runnable) {
        // When called from the worker thread, the runnable has already finished by the time this
        // returns.
        return extExecutorService.submit(runnable);
    }

    /**
     * Run a task that will run in a single dedicated thread.
     * @param  callable
     */
    public static synchronized <T> Future<T> invokeLater(Callable<T> callable) {
        return extExecutorService.submit(callable);
    }

    /**
     * This method returns <code>true</code>, if the calling thread is the thread
     * used by {@link TunesUtilities}.
     *
     * @return <code>true</code>, if the calling thread is the thread
     * used by {@link TunesUtilities}
     */
    public static boolean isInTunesUtilitiesThread() {
        // False until the executor has created its first worker.
        return Thread.currentThread() == executorThread; 
    }

    /**
     * This method will execute the runnable in a single background thread and
     * block the calling thread until it is done.
     * @param runnable task to run
     * @param timeout timeout
     * @param unit timeunit
     * @throws ExecutionException execution exception
     * @throws InterruptedException interrupted
     * @throws TimeoutException timeout exception
     */
    public static void invokeAndWait(Runnable runnable, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        // Only warns. The event thread still blocks for up to the timeout.
        if (SwingUtilities.isEventDispatchThread()) {
            LOG.warn("invokeAndWait() should probably not be called from AWT Event Thread to prevent deadlocks.", new RuntimeException("Wrong Thread: " + Thread.currentThread()));
        }
        final Future<?> future = invokeLater(runnable);
        if (future != null) {
            // On the worker thread the Future is already done, so the call does not block and the
            // timeout has no effect.
            future.get(timeout, unit);
        }
    }

    /**
     * This method will execute the callable in a single background thread and
     * block the calling thread until it is done.
     *
     * @param callable callable
     * @param timeout timeout
     * @param unit unit
     * @param <T> the type
     * @return a T object
     * @throws ExecutionException execution exception
     * @throws InterruptedException interrupted
     * @throws TimeoutException timeout exception
     */
    public static <T> T invokeAndWait(Callable<T> callable, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        if (SwingUtilities.isEventDispatchThread()) {
            LOG.warn("invokeAndWait() should probably not be called from AWT Event Thread to prevent deadlocks.", new RuntimeException("Wrong Thread: " + Thread.currentThread()));
        }
        final Future<T> future = invokeLater(callable);
        if (future != null) {
            return future.get(timeout, unit);
        }
        return null;
    }

    /**
     * This method returns the path of the file for a given track. An empty path is not returned by this method.
     * @param track track
     * @return path
     */
    public static String getPath(Track track) {
        checkThread();
        // A null track or an empty path yields null, never an empty string.
        if (track == null) return null;
        String path = track.cast(FileTrack.class).getPath();
        if (path == null || "".equals(path)) {
            return null;
        } else {
            // A relative path gets a leading slash: "Music/a.mp3" becomes "/Music/a.mp3".
            return path.startsWith("/") ? path : "/"+path;
        }
    }
    
    /**
     * This reads the Album Artwork cache directory and returns a (cached) primary artwork for the given track.
     * 
     * @param libraryXML
     *            the io file to the iTunes Music Library.xml
     * @param libraryId
     *            the library's numeric track Id
     * @param songId
     *            the song's numeric track Id
     * @return an {@link InputStream} containing the ITC file's image or
     *         <code>null</code> if the primary artwork has not been cached or
     *         the cache information could not be accessed.
     */
    public static InputStream openPrimaryArtworkStreamFromCache(File libraryXML,
                                                                Long songId, Long libraryId) {
        // The caller owns the returned stream and must close it.
        final File actualFile = getPrimaryArtworkFileFromCache(libraryXML, songId, libraryId);
        if (actualFile != null) {
            return openITCImageFile(actualFile);
        }
        return null;
    }

    /**
     * Is the primary artwork cached?
     *
     * @param libraryXML
     *            the io file to the iTunes Music Library.xml
     * @param libraryId
     *            the library's numeric Id
     * @param songId
     *            the song's numeric Id
     * @return <code>true</code> the artwork is in the Album Artwork cache
     */
    public static boolean isPrimaryArtworkInCache(File libraryXML, Long songId, Long libraryId) {
        return getPrimaryArtworkFileFromCache(libraryXML, songId, libraryId)!=null;
    }

    /**
     * The returned stream is positioned after the first 492 bytes. If opening or skipping fails,
     * any opened stream is closed and null is returned.
     */
    private static InputStream openITCImageFile(File actualFile) {
        BufferedInputStream in = null;
        try {
            if (LOG.isDebugEnabled()) LOG.debug("Trying image file "+actualFile);
            in = new BufferedInputStream(new FileInputStream(actualFile));
            in.skip(ITunesDownloadedArtwork.ITC_HEADER_LENGTH); // skip header
        } catch (Exception e) {
            LOG.error(e.toString(), e);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    LOG.error(e1.toString(), e1);
                }
                in = null;
            }
        }
        return in;
    }

    /**
     * This reads the Album Artwork cache directory and returns a (cached) primary artwork for the given track.
     *
     * @param libraryXML
     *            the io file to the iTunes Music Library.xml
     * @param libraryId the library track Id
     * @param songId     the song track Id
     * @return the {@link File} for a cached primary artwork
     */
    public static File getPrimaryArtworkFileFromCache(File libraryXML, Long songId, Long libraryId) {
        File actualFile = null;
        // The artwork cache is the "Album Artwork" directory beside the library XML file.
        final File cacheDir = new File(libraryXML.getParentFile(), "Album Artwork");
        final String trackId = PersistentId.longToIdString(songId);
        // longToIdString always yields at least 16 hex digits, so the three substrings below
        // always exist. Directories come from the last three digits, last digit first, each as two
        // decimal digits: an id ending "A3F" gives "15/03/10".
        final String library = PersistentId.longToIdString(libraryId);
        // <Download|Local|Cache>/<library id>/<digit>/<digit>/<digit>/<library id>-<persistent id>.itc
        final String filename = "/"+library+"/"+hexToDoubleDigit(trackId.substring(trackId.length()-1))+"/"+
                                hexToDoubleDigit(trackId.substring(trackId.length()-2, trackId.length()-1))+"/"+
                                hexToDoubleDigit(trackId.substring(trackId.length()-3, trackId.length()-2))+"/"+
                                library+"-"+trackId+".itc";
        if (LOG.isDebugEnabled()) LOG.debug("filename: "+filename);
        // Searched in this order, and the first file that exists and is readable wins.
        final String[] dirs = new String[] { "Download", "Local", "Cache" };
        for (String dir : dirs) {
            final File downloadFile = new File(cacheDir, dir+filename);
            if (downloadFile.exists() && downloadFile.canRead()) {
                actualFile = downloadFile;
                break;
            }
        }
        if (LOG.isDebugEnabled()) {
            if (actualFile == null) {
                LOG.debug("Didn't find artwork itc file for '"+trackId+"'");
            } else {
                LOG.debug("Found artwork itc file for '"+trackId+"': "+actualFile);
            }
        }
        return actualFile;
    }

    /**
     * Load a (cached) primary artwork from the iTunes Album Artwork cache.
     * 
     * @param libraryXML
     *            the io file to the iTunes Music Library.xml
     * @param libraryId the library track Id
     * @param songId     the song track Id
     * @return a loaded artwork image or <code>null</code> if unable to open
     *         or load the input stream
     */
    public static Image getPrimaryArtworkFromCache(File libraryXML, Long songId, Long libraryId){
        BufferedImage image = null;
        // Null when no cached file is found, the file cannot be opened, or loading fails.
        final InputStream inputStream = openPrimaryArtworkStreamFromCache(libraryXML, songId, libraryId);
        if (inputStream != null) {
            try {
                image = ImageFX.toBufferedImage(
                            ImageLoader.load(inputStream));
            } catch (Exception e) {
                LOG.error(e.toString(), e);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOG.error(e.toString(), e);
                }
            }
        }
        return image;
    }

    /**
     * Takes one hex digit and renders its value as two decimal digits: "7" gives "07" and "C"
     * gives "12".
     */
    private static String hexToDoubleDigit(String hex) {
        final int i = Integer.parseInt(hex, 16);
        return i < 10 ? "0"+i : Integer.toString(i);
    }

    /**
     * {@code TrackFinder} objects are used for finding a specific track on a playlist, based on an track object.
     *
     * @deprecated use {@link #getTrack(com.fenrerix.tunes.LibraryPlaylist, com.fenrerix.audiokern.AudioSong)} instead
     */
    @Deprecated
    public static class TrackFinder {

        /**
         * Set by getTrack(Playlist) just before the lookup, and null until then.
         */
        private Playlist playlist;
        private long persistentId;

        /**
         * Create a new {@code TrackFinder} object
         *
         * @param song {@link com.fenrerix.audiokern.AudioSong}
         */
        public TrackFinder(AudioSong song) {
            // Only the song's numeric persistent id is kept.
            this.persistentId = song.getNumericPersistentID();
        }

        public TrackFinder(long persistentId) {
            this.persistentId = persistentId;
        }

        public Playlist getPlaylist() {
            return playlist;
        }

        public long getPersistentId() {
            return persistentId;
        }

        /**
         * Stores the playlist on this finder, so one finder must not serve concurrent lookups on
         * different playlists.
         */
        public Track getTrack(Playlist playlist) {
            this.playlist = playlist;
            return TunesUtilities.getTrack(this);
        }

        @Override
        public String toString() {
            return "TrackFinder[id="+persistentId+"]";
        }
    }

    /**
     * Already-completed Future for tasks run inline on the worker. Cancel has no effect, and the
     * timeout in get is ignored.
     */
    private static class FutureImpl<T> implements Future<T> {

        private final Exception exception;
        private final T result;

        public FutureImpl(Exception exception, T result) {
            this.exception = exception;
            this.result = result;
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        public boolean isCancelled() {
            return false;
        }

        public boolean isDone() {
            return true;
        }

        public T get() throws InterruptedException, ExecutionException {
            if (exception != null) throw new ExecutionException(exception);
            return result;
        }

        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return get();
        }
    }

    /**
     * hashCode uses only the persistent id, so equal ids from different playlists share a bucket
     * and equals separates them through Playlist.equals.
     */
    private static class TrackCacheKey {
        private Playlist playlist;
        private long persistentId;
        private Thread thread;

        public TrackCacheKey(Playlist playlist, long persistentId) {
            this.playlist = playlist;
            this.persistentId = persistentId;
            this.thread = Thread.currentThread();
        }

        public int hashCode() {
            // Folds the 64-bit id into 32 bits, as Long.hashCode does.
            return (int) (persistentId ^ (persistentId >>> 32));
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof TrackCacheKey)) return false;
            TrackCacheKey that = (TrackCacheKey) obj;
            return this.thread == that.thread &&
                    this.persistentId == that.persistentId &&
                    this.playlist.equals(that.playlist);
        }

        public String toString() {
            return "Track " + persistentId + " of playlist " + playlist + " [" + thread + "]";
        }
    }
}
