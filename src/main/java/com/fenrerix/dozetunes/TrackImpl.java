/*
 * Wraps an iTunes track together with the playlist it was reached through. Metadata goes through
 * the track's field map by field name. Number and boolean getters fall back to a default when the
 * field is absent, while string getters return null. The playlist is part of the id, so one track
 * read from two playlists gives two unequal wrappers; the playlist also decides what delete and
 * play act on. wrap picks FileTrackImpl for file tracks.
 */
package com.fenrerix.dozetunes;

import com.fenrerix.tunes.Artwork;
import com.fenrerix.tunes.Id;
import com.fenrerix.tunes.PersistentId;
import com.fenrerix.tunes.Track;

import itunes.ITPlaylist;
import itunes.ITTrack;
import itunes.ITunesApp;

/**
 * Track, as reached through one playlist.
 */
class TrackImpl extends ItemImpl implements Track {

    /**
     * Package-visible so PlaylistImpl.addTracks can add the underlying track to another playlist.
     */
    final ITTrack track;
    /**
     * Used by delete, play and getId; it ties this wrapper to one playlist.
     */
    private final ITPlaylist playlist;

    TrackImpl(ITTrack track, ITPlaylist playlist) {
        this.track = track;
        this.playlist = playlist;
    }

    static Track wrap(ITTrack track, ITPlaylist playlist) {
        if (track == null) return null;
        // File tracks get the subclass so cast(FileTrack.class) works; other kinds, such as stream
        // entries, keep the base class.
        return track.getKind() == ITTrack.FILE ? new FileTrackImpl(track, playlist) : new TrackImpl(track, playlist);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String field, T absent) {
        final Object value = track.get(field);
        return value == null ? absent : (T) value;
    }

    /**
     * Deletes the track: from the library, out of every playlist; from another playlist, out of
     * that one alone.
     */
    public void delete() {
        playlist.removeTrack(track);
    }

    public void play() {
        // The playlist is passed along so the track plays within it.
        ITunesApp.get().play(playlist, track);
    }

    public int getDatabaseID() {
        return track.getDatabaseId();
    }

    public String getName() {
        return (String) track.get("Name");
    }

    public void setName(String newName) {
        track.set("Name", newName);
    }

    public String getSortName() {
        return (String) track.get("SortName");
    }

    public void setSortName(String sortName) {
        track.set("SortName", sortName);
    }

    public String getSortComposer() {
        return (String) track.get("SortComposer");
    }

    public void setSortComposer(String sortComposer) {
        track.set("SortComposer", sortComposer);
    }

    public String getShow() {
        return (String) track.get("Show");
    }

    public void setShow(String show) {
        track.set("Show", show);
    }

    public String getSortShow() {
        return (String) track.get("SortShow");
    }

    public void setSortShow(String sortShow) {
        track.set("SortShow", sortShow);
    }

    public String getSortAlbumArtist() {
        return (String) track.get("SortAlbumArtist");
    }

    public void setSortAlbumArtist(String sortAlbumArtist) {
        track.set("SortAlbumArtist", sortAlbumArtist);
    }

    public String getSortArtist() {
        return (String) track.get("SortArtist");
    }

    public void setSortArtist(String sortArtist) {
        track.set("SortArtist", sortArtist);
    }

    public String getSortAlbum() {
        return (String) track.get("SortAlbum");
    }

    public void setSortAlbum(String sortAlbum) {
        track.set("SortAlbum", sortAlbum);
    }

    public String getAlbumArtist() {
        return (String) track.get("AlbumArtist");
    }

    public void setAlbumArtist(String albumArtist) {
        track.set("AlbumArtist", albumArtist);
    }

    public String getAlbum() {
        return (String) track.get("Album");
    }

    public void setAlbum(String album) {
        track.set("Album", album);
    }

    public String getArtist() {
        return (String) track.get("Artist");
    }

    public void setArtist(String artist) {
        track.set("Artist", artist);
    }

    public String getGenre() {
        return (String) track.get("Genre");
    }

    public void setGenre(String genre) {
        track.set("Genre", genre);
    }

    public String getComment() {
        return (String) track.get("Comment");
    }

    public void setComment(String comment) {
        track.set("Comment", comment);
    }

    /**
     * Comments is an alias of Comment: both pairs read and write the one Comment field.
     */
    public String getComments() {
        return (String) track.get("Comment");
    }

    public void setComments(String comments) {
        track.set("Comment", comments);
    }

    public String getComposer() {
        return (String) track.get("Composer");
    }

    public void setComposer(String composer) {
        track.set("Composer", composer);
    }

    public String getGrouping() {
        return (String) track.get("Grouping");
    }

    public void setGrouping(String grouping) {
        track.set("Grouping", grouping);
    }

    public String getLyrics() {
        return (String) track.get("Lyrics");
    }

    public void setLyrics(String lyrics) {
        track.set("Lyrics", lyrics);
    }

    public int getBpm() {
        return get("BPM", 0);
    }

    public void setBpm(int bpm) {
        track.set("BPM", bpm);
    }

    public int getYear() {
        return get("Year", 0);
    }

    public void setYear(int year) {
        track.set("Year", year);
    }

    public int getTrackNumber() {
        return get("TrackNumber", 0);
    }

    public void setTrackNumber(int trackNumber) {
        track.set("TrackNumber", trackNumber);
    }

    public int getTrackCount() {
        return get("TrackCount", 0);
    }

    public void setTrackCount(int trackCount) {
        track.set("TrackCount", trackCount);
    }

    public int getDiscNumber() {
        return get("DiscNumber", 0);
    }

    public void setDiscNumber(int discNumber) {
        track.set("DiscNumber", discNumber);
    }

    public int getDiscCount() {
        return get("DiscCount", 0);
    }

    public void setDiscCount(int discCount) {
        track.set("DiscCount", discCount);
    }

    public int getPlayedCount() {
        return get("PlayedCount", 0);
    }

    public void setPlayedCount(int playedCount) {
        track.set("PlayedCount", playedCount);
    }

    /**
     * PlayCount is an alias of PlayedCount, as SkipCount below is an alias of SkippedCount.
     */
    public int getPlayCount() {
        return get("PlayedCount", 0);
    }

    public void setPlayCount(int playCount) {
        track.set("PlayedCount", playCount);
    }

    public int getSkippedCount() {
        return get("SkippedCount", 0);
    }

    public void setSkippedCount(int skippedCount) {
        track.set("SkippedCount", skippedCount);
    }

    public int getSkipCount() {
        return get("SkippedCount", 0);
    }

    public void setSkipCount(int skipCount) {
        track.set("SkippedCount", skipCount);
    }

    public int getAlbumRating() {
        return get("AlbumRating", 0);
    }

    public void setAlbumRating(int albumRating) {
        track.set("AlbumRating", albumRating);
    }

    public int getVolumeAdjustment() {
        return get("VolumeAdjustment", 0);
    }

    public void setVolumeAdjustment(int volumeAdjustment) {
        track.set("VolumeAdjustment", volumeAdjustment);
    }

    public float getFinish() {
        return get("Finish", 0f);
    }

    public void setFinish(float finish) {
        track.set("Finish", finish);
    }

    public float getStart() {
        return get("Start", 0f);
    }

    public void setStart(float start) {
        track.set("Start", start);
    }

    public boolean isCompilation() {
        return get("Compilation", false);
    }

    public void setCompilation(boolean compilation) {
        track.set("Compilation", compilation);
    }

    public boolean isEnabled() {
        // Enabled is the only field here that defaults to true when absent.
        return get("Enabled", true);
    }

    public void setEnabled(boolean enabled) {
        track.set("Enabled", enabled);
    }

    /**
     * A track without a rating of its own shows its album rating.
     */
    public int getRating() {
        // For example, an absent or 0 Rating with AlbumRating 60 gives 60; after setRating(20) it
        // gives 20.
        return isRatingComputed() ? getAlbumRating() : get("Rating", 0);
    }

    public void setRating(int rating) {
        track.set("Rating", rating);
    }

    public boolean isRatingComputed() {
        // Computed means no rating of its own (0 or absent) while the album has one; with both at
        // 0 the result is false and getRating returns 0.
        return get("Rating", 0) == 0 && getAlbumRating() != 0;
    }

    /**
     * iTunes numbers the rating kinds 0 for user, 1 for computed.
     */
    public boolean isAlbumRatingComputed() {
        return get("AlbumRatingKind", 0) == 1;
    }

    public Artwork[] getArtworks() {
        // Builds new wrappers on every call, so deleting one artwork is seen by the next
        // getArtworkCount.
        return track.getArtworks().stream().map(ArtworkImpl::new).toArray(Artwork[]::new);
    }

    public int getArtworkCount() {
        return track.getArtworks().size();
    }

    public Id getId() {
        // The playlist object takes part in equality, so two lookups through the library playlist
        // give equal ids, while the same track from two playlists does not.
        return new ObjectId(track, playlist);
    }

    public String getPersistentId() {
        return track.getPersistentId();
    }

    public long getNumericPersistentID() {
        // The long that getTrack(long) and the artwork cache compare against.
        return PersistentId.idStringToLong(getPersistentId());
    }
}
