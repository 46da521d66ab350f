package com.fenrerix.tunes;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;

/**
 * All methods that can be applied to an iTunes application instance.
 *
 */
public interface ITunes {

    /**
     * Get a browser window by id.
     *
     * @param wId window id.
     * @return browser window
     */
    public BrowserWindow getBrowserWindow(int wId);

    /**
     * Returns a file denoting the default location of the iTunes music library.
     *
     * @return default iTunes music library file
     */
    public File getDefaultITunesMusicLibraryFile();

    /**
     * Returns the files that may denote the iTunes music library.
     *
     * @return iTunes music library files
     */
    public File[] getITunesMusicLibraryFiles();

    /**
     * Returns a file denoting the location of the iTunes music library.
     *
     * @return iTunes music library file
     */
    public File getMusicLibraryFile();

    /**
     * Sets a file denoting the location of the iTunes music library.
     *
     * @param musicLibraryFile iTunes music library file
     */
    public void setMusicLibraryFile(final File musicLibraryFile);

    /**
     * Opens a stream with the primary artwork of the given track from the cache.
     *
     * @param persistentId track persistent id
     * @return artwork stream
     */
    public InputStream openPrimaryArtworkStreamFromCache(long persistentId);

    /**
     * Returns an image representing the artwork from the cache.
     *
     * @param persistentId track persistent id
     * @return artwork
     */
    public Image getPrimaryArtworkFromCache(long persistentId);

    /**
     * Returns <code>true</code>, if a file exists for this track's artwork, otherwise <code>false</code>.
     *
     * @param persistentId track persistent id
     * @return <code>true</code>, if a file exists for this track's artwork, otherwise <code>false</code>
     */
    public boolean isPrimaryArtworkInCache(long persistentId);

    /**
     * Returns a representative file for the artwork of the given track.
     *
     * @param persistentId track persistent id
     * @return artwork file
     * @see com.fenrerix.tunes.Artwork#isDownloaded()
     */
    public File getPrimaryArtworkFileFromCache(long persistentId);

    /**
     * Starts playing, or pauses if a track is playing.
     */
    public void playpause();

    /**
     * Pauses playing.
     */
    public void pause();

    /**
     * Returns the sound mute status.
     *
     * @return <code>true</code>, if sound is muted.
     */
    public boolean getMute();

    /**
     * Sets the sound mute status.
     *
     * @param mute <code>true</code>, mute the sound
     */
    public void setMute(boolean mute);

    /**
     * Ejects the current source.
     */
    public void eject();

    /**
     * Skips to the next track.
     */
    public void nextTrack();

    /**
     * Go to the previous track.
     */
    public void previousTrack();

    /**
     * The sound output volume (0 = minimum, 100 = maximum).
     * @param v volume
     */
    public void setSoundVolume(int v);

    /**
     * Returns the current sound volume (0 = minimum, 100 = maximum).
     * @return volume
     */
    public int getSoundVolume();

    /**
     * Start playing the given track or search result.
     *
     * @param track track to play
     */
    public void play(Track track);

    /**
     * Start playing the given playlist.
     *
     * @param playlist playlist to play
     */
    public void play(Playlist playlist);

    /**
     * Returns the current source.
     *
     * @return source to be returned.
     */
    public Source getLibrarySource();

    /**
     * Returns the library playlist in the current source.
     *
     * @return playlist to be returned.
     */
    public LibraryPlaylist getLibraryPlaylist();

    /**
     * Search for tracks matching the given term.
     * @param term search term
     * @return tracks matching the search
     */
    public Track[] search(String term);

    /**
     * Returns {@code limit} tracks from the library playlist.
     *
     * @param limit number of tracks to return
     * @return tracks
     */
    public Track[] getTracks(int limit);

    /**
     * Returns the iTunes version.
     *
     * @return iTunes version
     */
    public String getVersion();

    /**
     * Returns the player's position within the currently playing track in seconds.
     *
     * @return player position.
     */
    public int getPlayerPosition();

    /**
     * Sets the player's position within the currently playing track in seconds.
     *
     * @param p player position.
     */
    public void setPlayerPosition(int p);

    /**
     * Returns iTunes's player state.
     *
     * @return player state.
     */
    public PlayerState getPlayerState();

    /**
     * Returns the playlist that is currently playing or paused.
     *
     * @return playlist
     */
    public Playlist getCurrentPlaylist();

    /**
     * Returns the currently playing stream title.
     *
     * @return current stream title
     */
    public String getCurrentStreamTitle();

    /**
     * Returns the currently playing stream URL.
     *
     * @return current stream URL
     */
    public String getCurrentStreamURL();

    /**
     * Returns the track that is currently playing or paused.
     *
     * @return track
     */
    public Track getCurrentTrack();
}
