package com.fenrerix.tunes;

import com.fenrerix.audiokern.AudioSong;

/**
 * Track.
 *
 */
public interface Track extends Item, AudioSong {

    /**
     * Delete the track.
     */
    public void delete();

    /**
     * If this <code>Track</code> is a playlist, invoke an iTunes play on it. This method will return without error if an
     * iTunes play cannot be initiated (e.g. if the playlist is empty)
     */
    public void play();

    /**
     * Get the ITunes databaseID of this Track.
     *
     * @return Database id
     */
    int getDatabaseID();

    /**
     * Get the sort name.
     *
     * @return sort name
     */
    String getSortName();

    /**
     * Set the sort name.
     *
     * @param name sort name
     */
    public void setSortName(String name);

    /**
     * Get the sort composer (used for sorting).
     *
     * @return composer
     */
    String getSortComposer();

    /**
     * Set the sort composer.
     *
     * @param composer
     *            composer
     */
    public void setSortComposer(String composer);

    /**
     * Get the tv show.
     *
     * @return show
     */
    String getShow();

    /**
     * Set the tv show.
     *
     * @param show
     *            show
     */
    public void setShow(String show);

    /**
     * Get the sort show (used for sorting).
     *
     * @return show
     */
    String getSortShow();

    /**
     * Set the sort show.
     *
     * @param show
     *            show
     */
    public void setSortShow(String show);

    /**
     * Get the album artist. Used when the artist name differs from the track
     * artist, as it sometimes does when the track is part of a compilation.
     *
     * @return artist
     */
    String getSortAlbumArtist();

    /**
     * Set the album artist.
     *
     * @param albumArtist
     *            Album artist
     */
    public void setSortAlbumArtist(String albumArtist);

    /**
     * Get the sort artist.
     * @return artist
     */
    String getSortArtist();

    /**
     * Set the sort artist.
     *
     * @param artist
     *            artist
     */
    public void setSortArtist(String artist);

    /**
     * Get the album name (used for sorting).
     *
     * @return album
     */
    String getSortAlbum();

    /**
     * Set the sort album.
     *
     * @param album
     *            album
     */
    public void setSortAlbum(String album);

    /**
     * Get the album artist. Used to match compilations.
     *
     * @return album artist
     */
    String getAlbumArtist();

    /**
     * Set the album artist.
     *
     * @param albumArtist
     *            album artist
     */
    public void setAlbumArtist(String albumArtist);

    /**
     * Get the album name.
     *
     * @return album
     */
    String getAlbum();

    /**
     * Set the album name.
     *
     * @param album
     *            album
     */
    public void setAlbum(String album);

    /**
     * Get the artist name.
     *
     * @return artist
     */
    String getArtist();

    /**
     * Set the artist name.
     *
     * @param artist
     *            artist
     */
    public void setArtist(String artist);

    /**
     * Get the BPM (beats per minute).
     *
     * @return BPM
     */
    int getBpm();

    /**
     * Set the BPM (beats per minute).
     *
     * @param bpm
     *            BPM
     */
    public void setBpm(int bpm);

    /**
     * Get the finish time (in seconds) of the track.
     *
     * @return finish time (seconds)
     */
    float getFinish();

    /**
     * Set the finish time (in seconds) of the track.
     * @param finish
     *     end time (seconds)
     */
    public void setFinish(float finish);

    /**
     * Get the name of the genre.
     *
     * @return genre
     */
    String getGenre();

    /**
     * Set the name of the genre.
     * @param genre
     *   genre
     */
    public void setGenre(String genre);

    /**
     * Get the start time (in seconds) of the track.
     *
     * @return start time (seconds)
     */
    float getStart();

    /**
     * Set the start time (in seconds) of the track.
     *
     * @param start
     *            start time (seconds)
     */
    public void setStart(float start);

    /**
     * Get the single line comment text attached to the track.
     *
     * @return comment
     */
    String getComment();

    /**
     * Set the single line comment text attached to the track.
     *
     * @param comment
     *            comment
     */
    public void setComment(String comment);

    /**
     * Get the comment text attached to the track.
     *
     * @return comment
     */
    String getComments();

    /**
     * Set the comment text attached to the track.
     *
     * @param comments
     *     comment
     */
    public void setComments(String comments);

    /**
     * Get the composer.
     *
     * @return composer
     */
    String getComposer();

    /**
     * Set the composer.
     * @param composer
     *            composer
     */
    public void setComposer(String composer);

    /**
     * Get the grouping.
     * @return grouping
     */
    String getGrouping();

    /**
     * Set the grouping.
     *
     * @param grouping
     *            grouping
     */
    public void setGrouping(String grouping);

    /**
     * Get the lyrics.
     *
     * @return  lyrics
     */
    String getLyrics();

    /**
     * Set the lyrics.
     *
     * @param lyrics
     *            lyrics
     */
    public void setLyrics(String lyrics);

    /**
     * Is this tune part of a compilation?
     *
     * @return compilation
     */
    boolean isCompilation();

    /**
     * Sets this track as part of a compilation.
     *
     * @param compilation set to true if you want this track to be associated with a compilation.
     */
    public void setCompilation(boolean compilation);

    /**
     * Sets the release year of the track.
     * @param year
     *     the release year
     */
    public void setYear(int year);

    /**
     * Get the year the track was recorded/released.
     * @return recording/release year
     */
    int getYear();

    /**
     * Set the track number of this track.
     * @param trackNumber
     *     the track number
     */
    public void setTrackNumber(int trackNumber);

    /**
     * Get the track number of this track.
     * @return a track number
     */
    int getTrackNumber();

    /**
     * Set the number of tracks this track came from.
     * @param trackCount the number of tracks of this track
     */
    public void setTrackCount(int trackCount);

    /**
     * Get the number of tracks this track came from.
     * @return track count
     */
    int getTrackCount();

    /**
     * Set the disc number from a disc set this track came from.
     * @param discNumber disc number
     */
    public void setDiscNumber(int discNumber);

    /**
     * Get the disc number from a disc set this track came from.
     * @return the disc number
     */
    int getDiscNumber();

    /**
     * Set the number of discs the album this track belongs to consists of.
     * @param discCount disc count
     */
    public void setDiscCount(int discCount);

    /**
     * Get the number of discs the album the track belongs to consists of.
     * @return disc count
     */
    int getDiscCount();

    /**
     * Set this track's play count.
     * @param playedCount played count
     */
    public void setPlayedCount(int playedCount);

    /**
     * Get this track's play count.
     * @return  play count
     */
    int getPlayedCount();

    /**
     * Set the number of times this track has been played.
     * @param playCount play count
     */
    public void setPlayCount(int playCount);

    /**
     * Get the number of times this track has been played.
     * @return number of times played
     */
    int getPlayCount();

    /**
     * Set the number of times this track has been skipped
     * @param skippedCount number of times skipped
     */
    public void setSkippedCount(int skippedCount);

    /**
     * Get the number of times this track has been skipped
     * @return number of times skipped
     */
    int getSkippedCount();

    /**
     * Set the number of times this track has been skipped
     * @param skipCount skip count
     */
    public void setSkipCount(int skipCount);

    /**
     * Get the number of times this track has been skipped
     * @return skip count
     */
    int getSkipCount();

    /**
     * Get an array of artworks attached to tracks in the ITunes library.
     * @return Array of <code>Artwork</code> objects.
     */
    Artwork[] getArtworks();

    /**
     * Get the number of artworks attached to this track.
     */
    public int getArtworkCount();

    /**
     * Is this track enabled?
     *
     * @return
     *      <code>true</code> if this track is enabled, <code>false</code>otherwise.
     */
    boolean isEnabled();

    /**
     * Set the state of the enabled flag.
     * @param enabled
     *     whether or not the track should be enabled.
     */
    public void setEnabled(boolean enabled);

    /**
     * Get the rating of the track.
     * @return track rating (0-100)
     */
    int getRating();

    /**
     * Set the rating for this track.
     * @param rating new rating
     */
    public void setRating(int rating);

    /**
     * Get the album rating of the track.
     * @return album rating
     */
    int getAlbumRating();

    /**
     * Set the album rating for this track.
     *
     * @param albumRating new value for the album rating
     */
    public void setAlbumRating(int albumRating);

    /**
     * Returns whether or not the rating has been computed.
     * @return true if and only if the rating has been computed
     */
    boolean isRatingComputed();

    /**
     * Returns whether or not the album rating has been computed.
     * @return true if and only if the album rating has been computed
     */
    public boolean isAlbumRatingComputed();

    /**
     * Sets the volume adjustment of this track.
     * A positive value increases the volume, a negative value decreases the volume.
     *
     * @param volumeAdjustment Value between -255 and +255.
     */
    public void setVolumeAdjustment(int volumeAdjustment);

    /**
     * Gets the volume adjustment of this track.
     *
     * @return Value between -255 and +255.
     */
    public int getVolumeAdjustment();

}
