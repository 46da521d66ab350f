/*
 * Implements ITunes by forwarding player controls (play/pause, skip, volume, mute, position,
 * eject) to the ITunesApp object taken at construction. It wraps what that object returns: windows
 * in BrowserWindowImpl, the library source in SourceImpl, playlists through PlaylistImpl.wrap and
 * tracks through TrackImpl.wrap. Search and track listing go through a library playlist wrapped
 * anew on each call. The music library file is the one passed to setMusicLibraryFile or else the
 * first existing default under the user's home. The downloaded-artwork cache is built lazily from
 * that file's folder and the library id, and is dropped when the file changes.
 */
package com.fenrerix.dozetunes;

import com.fenrerix.tunes.BrowserWindow;
import com.fenrerix.tunes.ITunes;
import com.fenrerix.tunes.ITunesDownloadedArtwork;
import com.fenrerix.tunes.LibraryPlaylist;
import com.fenrerix.tunes.PersistentId;
import com.fenrerix.tunes.PlayerState;
import com.fenrerix.tunes.Playlist;
import com.fenrerix.tunes.Source;
import com.fenrerix.tunes.Track;

import itunes.ITWindow;
import itunes.ITunesApp;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.util.Objects;

/**
 * Windows implementation of {@link ITunes}. On Windows iTunes is reached through its COM
 * interface; on these machines through the iTunes stand-in of stubs/.
 */
public class ITunesImpl implements ITunes {

    /**
     * Obtained once per instance; every control call below goes to this object.
     */
    private final ITunesApp app = ITunesApp.get();
    /**
     * Null until setMusicLibraryFile is called; getMusicLibraryFile then falls back to the
     * defaults.
     */
    private File musicLibraryFile;
    /**
     * Built on first use by getDownloadedArtwork and reset to null by setMusicLibraryFile on a
     * change of file, so the next use rebuilds it for the new folder.
     */
    private ITunesDownloadedArtwork downloadedArtwork;

    public BrowserWindow getBrowserWindow(int wId) {
        final ITWindow window = app.getWindow(wId);
        // A missing window gives null rather than a wrapper around nothing.
        return window == null ? null : new BrowserWindowImpl(window);
    }

    public File getDefaultITunesMusicLibraryFile() {
        final File[] files = getITunesMusicLibraryFiles();
        // Returns the first candidate that exists on disk.
        for (File file : files) {
            if (file.exists()) return file;
        }
        // When neither exists the first candidate, iTunes Library.xml, is still returned, so the
        // result is never null.
        return files[0];
    }

    public File[] getITunesMusicLibraryFiles() {
        // Both candidates live in home/Music/iTunes, built with the platform separator.
        final File dir = new File(System.getProperty("user.home"), "Music" + File.separator + "iTunes");
        return new File[] {new File(dir, "iTunes Library.xml"), new File(dir, "iTunes Music Library.xml")};
    }

    public File getMusicLibraryFile() {
        return musicLibraryFile != null ? musicLibraryFile : getDefaultITunesMusicLibraryFile();
    }

    public synchronized void setMusicLibraryFile(final File musicLibraryFile) {
        // Compares against the effective file, not the field. Setting the default file explicitly
        // when it is already in use therefore keeps the cache, while any other file drops it.
        if (!Objects.equals(musicLibraryFile, getMusicLibraryFile())) downloadedArtwork = null;
        this.musicLibraryFile = musicLibraryFile;
    }

    /**
     * Returns the numeric persistent id of the library source.
     *
     * @return library id
     */
    protected long getLibraryId() {
        // Turns the library source's persistent id string into the numeric form that the artwork
        // cache receives.
        return PersistentId.idStringToLong(getLibrarySource().getPersistentId());
    }

    /**
     * Returns the downloaded artwork cache of the current music library file, made on first use.
     */
    private synchronized ITunesDownloadedArtwork getDownloadedArtwork() {
        // Synchronized together with setMusicLibraryFile, so a reset cannot interleave with a
        // build.
        if (downloadedArtwork == null) {
            // The cache folder is Album Artwork beside the library file, for example
            // home/Music/iTunes/Album Artwork for the defaults.
            downloadedArtwork = new ITunesDownloadedArtwork(new File(getMusicLibraryFile().getParentFile(), "Album Artwork"), getLibraryId());
        }
        return downloadedArtwork;
    }

    public InputStream openPrimaryArtworkStreamFromCache(long persistentId) {
        // Each cache lookup passes the shared cache, the id and a freshly wrapped library
        // playlist.
        return ITunesDownloadedArtwork.openPrimaryArtworkStreamFromCache(getDownloadedArtwork(), persistentId, getLibraryPlaylist());
    }

    public Image getPrimaryArtworkFromCache(long persistentId) {
        // loadImage returns null for a null stream or an unreadable image, so a track without
        // cached artwork gives null here.
        return ArtworkImpl.loadImage(openPrimaryArtworkStreamFromCache(persistentId));
    }

    public boolean isPrimaryArtworkInCache(long persistentId) {
        return ITunesDownloadedArtwork.isPrimaryArtworkInCache(getDownloadedArtwork(), persistentId, getLibraryPlaylist());
    }

    public File getPrimaryArtworkFileFromCache(long persistentId) {
        return ITunesDownloadedArtwork.getPrimaryArtworkFileFromCache(getDownloadedArtwork(), persistentId, getLibraryPlaylist());
    }

    public void playpause() {
        app.playPause();
    }

    public void pause() {
        app.pause();
    }

    public boolean getMute() {
        return app.getMute();
    }

    public void setMute(boolean mute) {
        app.setMute(mute);
    }

    public void eject() {
        app.eject();
    }

    public void nextTrack() {
        app.nextTrack();
    }

    public void previousTrack() {
        app.previousTrack();
    }

    public void setSoundVolume(int v) {
        app.setSoundVolume(v);
    }

    public int getSoundVolume() {
        return app.getSoundVolume();
    }

    public void play(Track track) {
        // Both play overloads delegate to the object, which knows its own playlist.
        track.play();
    }

    public void play(Playlist playlist) {
        playlist.play();
    }

    public Source getLibrarySource() {
        return new SourceImpl(app.getLibrarySource());
    }

    public LibraryPlaylist getLibraryPlaylist() {
        // The cast relies on wrap returning PlaylistImpl.Library, which it does only for a
        // playlist of kind LIBRARY.
        return (LibraryPlaylist) PlaylistImpl.wrap(app.getLibrarySource().getLibraryPlaylist());
    }

    public Track[] search(String term) {
        return getLibraryPlaylist().search(term);
    }

    public Track[] getTracks(int limit) {
        return getLibraryPlaylist().getTracks(limit);
    }

    public String getVersion() {
        return app.getVersion();
    }

    public int getPlayerPosition() {
        return app.getPlayerPosition();
    }

    public void setPlayerPosition(int p) {
        app.setPlayerPosition(p);
    }

    /**
     * iTunes has no paused state of its own: a stopped player that keeps its track is paused.
     */
    public PlayerState getPlayerState() {
        switch (app.getPlayerState()) {
            case ITunesApp.PLAYING: return PlayerState.PLAYING;
            case ITunesApp.FAST_FORWARD: return PlayerState.FAST_FORWARDING;
            case ITunesApp.REWIND: return PlayerState.REWINDING;
            // Every other state code lands here. The tests see PAUSED after playpause, and STOPPED
            // once play runs past the last track with repeat off and no track is current.
            default: return app.getCurrentTrack() == null ? PlayerState.STOPPED : PlayerState.PAUSED;
        }
    }

    public Playlist getCurrentPlaylist() {
        return PlaylistImpl.wrap(app.getCurrentPlaylist());
    }

    public String getCurrentStreamTitle() {
        return app.getCurrentStreamTitle();
    }

    public String getCurrentStreamURL() {
        return app.getCurrentStreamURL();
    }

    public Track getCurrentTrack() {
        // The current track is wrapped with the current playlist, so it equals that track taken
        // from the same playlist but not the same track taken from another.
        return TrackImpl.wrap(app.getCurrentTrack(), app.getCurrentPlaylist());
    }
}
