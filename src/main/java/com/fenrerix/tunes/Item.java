package com.fenrerix.tunes;

/**
 * Common superinterface shared by <code>Source</code> and its children: <code>Playlist</code> and <code>Track</code>.
 * The sole reason for its existence is that it enables us to treat these objects in a uniform way.
 */
public interface Item {

    /**
     * TunesUtilities.getPath calls track.cast(FileTrack.class) to reach getPath on a track.
     */
    public <T> T cast(Class<T> clazz);

    public String getName();

    public void setName(String newName);

    public Id getId();

    public String getPersistentId();

}
