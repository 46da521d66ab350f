package com.fenrerix.tunes;

/**
 * <code>Source</code> represents an iTunes source. Sources typically
 * include <code>Library</code>, <code>Radio</code>, <code>Shared</code>
 * and so on.
 */
public interface Source extends Item {

    /**
     * Get playlist from source by playlist id.
     *
     * @param id
     *            playlist id
     * @return a {@link Playlist} object or null, if no such playlist was found
     */
    Playlist getPlaylist(Id id);


    /**
     * Get playlist from source by playlist id.
     *
     * @param id
     *            playlist id
     * @return a {@link Playlist} object or null, if no such playlist was found
     */
    Playlist getPlaylist(long id);

    /**
     * Get playlist from source by playlist name.
     *
     * @param name
     *            name of the playlist
     * @return a {@link Playlist} object or null, if no such playlist was found
     */
    Playlist getPlaylist(String name);

    /**
     * Return all playlists for this source.
     *
     * @return an <code>Playlist[]</code> array of playlist objects.
     */
    Playlist[] getPlaylists();

}
