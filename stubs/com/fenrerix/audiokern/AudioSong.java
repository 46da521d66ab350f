package com.fenrerix.audiokern;

/**
 * Stand-in for the AudioSong type of the audiokern library, which no registry serves: only the
 * member that this project calls.
 */
public interface AudioSong {

    /**
     * Returns the song's persistent id as a number.
     *
     * @return numeric persistent id
     */
    long getNumericPersistentID();
}
