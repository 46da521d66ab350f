package com.fenrerix.tunes;

import java.io.File;

/**
 * <code>Playlist</code> represents an iTunes Playlist. The class not only
 * corresponds to user defined playlists, but also to smart playlists, the
 * library "playlist", iTunes "folders" containing playlists and the so called
 * "special" playlists like the "Party Shuffle" or the "Classical Music" smart
 * playlist.
 * 
 */
public interface Playlist extends Item {

    /**
     * Return the number of tracks.
     *
     * @return number of tracks
     */
    public int getTrackCount();

    /**
     * Search for track using the search string.
     * The following track properties are respected
     * <ul>
     *     <li>name</li>
     *     <li>artist</li>
     *     <li>album</li>
     *     <li>sortablename</li>
     *     <li>sortableartist</li>
     *     <li>sortablealbum</li>
     * </ul>
     * @param searchTerm search term
     * @return array of {@link com.fenrerix.tunes.Track} objects.
     */
    public Track[] search(String searchTerm);

    /**
     * Get track with the specified index from a playlist.
     *
     * Tracks are numbered starting from 1.
     * All tracks are included even those that might be disabled.
     *
     * @param index index
     * @return array of {@link com.fenrerix.tunes.Track} objects.
     */
    public Track[] getTracks(int index);

    /**
     * Get all tracks in a playlist.
     *
     * All tracks are included, even those that might be disabled.
     *
     * @return array of {@link com.fenrerix.tunes.Track} objects.
     */
    public Track[] getTracks();

    /**
     * Get track with the specified persistent ID from a playlist.
     *
     * All tracks are included even those that might be disabled.
     *
     * @param persistentId a unique identifier
     * @return a {@link com.fenrerix.tunes.Track} object.
     */
    public Track getTrack(long persistentId);

    /**
     * Get track with the specified index from a playlist.
     *
     * Tracks are numbered starting from 1. All tracks are included even those that might be disabled.
     *
     * @param index  positive index ≥ 1
     * @return  a {@link Track} object
     * @throws IndexOutOfBoundsException if index is out of range
     */
    Track getTrack(int index) throws IndexOutOfBoundsException;


    /**
     * Get track with the specified name from a playlist.
     * The Track name is used to find a track with the same name.

     * @param name name of the track
     * @return a {@link Track} object or null, if no such track was found
     */
    Track getTrack(String name);


    /**
     * Create a new recorded library playlist in the specific source.
     *
     * @return the new playlist
     */
    Playlist createPlaylist();

    /**
     * Creates a new folder.
     *
     * @return the folder playlist
     */
    Playlist createFolder();

    /**
     * Get the Playlist's parent
     */
    Playlist getParent();

    /**
     * Return this playlist's shuffle enabled status
     * @return <code>true</code> if shuffle is enabled, <code>false</code> otherwise.
     */
    boolean getShuffle();

    /**
     * Set this playlist's shuffle enabled status
     * @param flag new shuffle enabled status
     */
    void setShuffle(boolean flag);

    /**
     * Return this playlist's song repeat state
     * @return the repeat mode
     * @see com.fenrerix.tunes.RepeatMode
     */
    RepeatMode getSongRepeat();

    /**
     * Set this playlist's song repeat state
     * @param songRepeat the repeat mode
     * @see com.fenrerix.tunes.RepeatMode
     */
    void setSongRepeat(RepeatMode songRepeat);

    /**
     * Add file paths to the playlist
     * @param files array of {@link File} objects to add.
     */
    public void addFiles(File... files);

    /**
     * Add existing tracks to the playlist
     * @param tracks array of existing Track<code>objects to add.
     */
    public void addTracks(Track... tracks);


    /**
     * Add tracks with the specified playlist ID to this playlist.
     * @param ids playlist IDs.
     */
    public void addTracks(Long... ids);

    /**
     * Delete the playlist.
     */
    public void delete();

    /**
     * "Move" the playlist to another playlist's folder.
     *
     * @param output the destination <code>Playlist</code>.
     */
    public void move(Playlist output);

    /**
     * If this <code>Playlist</code> is a playlist, invoke an ITunes play
     * on it. This method will return without error if an iTunes play cannot
     * be initiated (e.g. if the playlist is empty).
     */
    public void play();

    /**
     * Tells whether this is the "Party Shuffle" special playlist, one of the kinds the interface
     * comment lists.
     */
    public boolean isPartyShuffle();

}
