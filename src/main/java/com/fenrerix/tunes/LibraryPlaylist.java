package com.fenrerix.tunes;

/**
 * <code>LibraryPlaylist</code> is a marker interface that represents the iTunes
 * library playlist.
 */
public interface LibraryPlaylist extends Playlist {
    
}
