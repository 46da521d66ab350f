package itunes;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the iTunes application, which these machines lack. On Windows the project reaches
 * iTunes through its COM interface; this plain in-memory model holds what that interface shows:
 * one running application per JVM with its version, sound, player, browser window and library
 * source. The library starts empty and holds what callers add.
 */
public final class ITunesApp {

    /** Player states, numbered as the COM interface numbers them; a paused player is stopped on its track. */
    public static final int STOPPED = 0, PLAYING = 1, FAST_FORWARD = 2, REWIND = 3;

    private static final AtomicLong NEXT_PERSISTENT_ID = new AtomicLong(new Random().nextLong());
    private static final AtomicInteger NEXT_DATABASE_ID = new AtomicInteger();
    private static final ITunesApp INSTANCE = new ITunesApp();

    private final String version = "12.13.0.9 (stand-in)";
    private final ITSource librarySource = new ITSource("Library");
    private final List<ITWindow> windows = List.of(new ITWindow("iTunes"));
    private int soundVolume = 100;
    private boolean mute;
    private int playerState = STOPPED;
    private int playerPosition;
    private ITTrack currentTrack;
    private ITPlaylist currentPlaylist;
    private int ejectCount;

    private ITunesApp() {}

    /**
     * Returns the running application.
     *
     * @return the application
     */
    public static ITunesApp get() {
        return INSTANCE;
    }

    static String nextPersistentId() {
        return String.format("%016X", NEXT_PERSISTENT_ID.incrementAndGet());
    }

    static int nextDatabaseId() {
        return NEXT_DATABASE_ID.incrementAndGet();
    }

    public String getVersion() {
        return version;
    }

    public ITSource getLibrarySource() {
        return librarySource;
    }

    /**
     * Returns a window by its number, counted from 1.
     *
     * @param index window number
     * @return the window, or null when there is none with that number
     */
    public ITWindow getWindow(int index) {
        return index >= 1 && index <= windows.size() ? windows.get(index - 1) : null;
    }

    public int getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(int soundVolume) {
        this.soundVolume = soundVolume;
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getPlayerPosition() {
        return playerPosition;
    }

    public void setPlayerPosition(int playerPosition) {
        this.playerPosition = playerPosition;
    }

    public ITTrack getCurrentTrack() {
        return currentTrack;
    }

    public ITPlaylist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public synchronized void play(ITPlaylist playlist, ITTrack track) {
        currentPlaylist = playlist;
        currentTrack = track;
        playerPosition = 0;
        playerState = PLAYING;
    }

    /**
     * Plays a playlist from its first track; an empty playlist changes nothing.
     *
     * @param playlist playlist
     */
    public synchronized void play(ITPlaylist playlist) {
        final List<ITTrack> tracks = playlist.getTracks();
        if (!tracks.isEmpty()) play(playlist, tracks.get(0));
    }

    /**
     * Pauses a playing player, and plays otherwise: the current track, or else the library.
     */
    public synchronized void playPause() {
        if (playerState != STOPPED) playerState = STOPPED;
        else if (currentTrack != null) playerState = PLAYING;
        else play(librarySource.getLibraryPlaylist());
    }

    public synchronized void pause() {
        playerState = STOPPED;
    }

    public void nextTrack() {
        step(1);
    }

    public void previousTrack() {
        step(-1);
    }

    /**
     * Moves within the current playlist as its song repeat mode says: one stays on the track, all
     * wraps round, off stops after the last track.
     */
    private synchronized void step(int delta) {
        if (currentTrack == null) return;
        final List<ITTrack> tracks = currentPlaylist.getTracks();
        final int repeat = currentPlaylist.getSongRepeat();
        int i = tracks.indexOf(currentTrack);
        if (repeat != ITPlaylist.REPEAT_ONE) i += delta;
        if (repeat == ITPlaylist.REPEAT_ALL && !tracks.isEmpty()) i = Math.floorMod(i, tracks.size());
        if (i >= tracks.size()) {
            currentTrack = null;
            currentPlaylist = null;
            playerState = STOPPED;
        } else {
            currentTrack = tracks.get(Math.max(i, 0));
        }
        playerPosition = 0;
    }

    public String getCurrentStreamTitle() {
        return isStreaming() ? (String) currentTrack.get("Name") : null;
    }

    public String getCurrentStreamURL() {
        return isStreaming() ? (String) currentTrack.get("URL") : null;
    }

    private synchronized boolean isStreaming() {
        return playerState == PLAYING && currentTrack.getKind() == ITTrack.URL;
    }

    /**
     * Ejects the current disc; the stand-in has none, so it only counts the calls.
     */
    public void eject() {
        ejectCount++;
    }

    public int getEjectCount() {
        return ejectCount;
    }
}
