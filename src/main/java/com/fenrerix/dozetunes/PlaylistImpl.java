/*
 * Wraps an iTunes playlist and builds lookup, search and limits on its track list. Each query
 * wraps all tracks with TrackImpl.wrap, tied to this playlist, then filters them in Java. wrap
 * picks the Library subclass for the library kind so callers can cast to LibraryPlaylist. Track
 * indexes are 1-based. Changes (add, move, delete, shuffle, repeat) go straight to the wrapped
 * playlist, and other wrappers passed in are unwrapped by casting them to this package's classes.
 */
package com.fenrerix.dozetunes;

import com.fenrerix.tunes.ITunesRuntimeException;
import com.fenrerix.tunes.Id;
import com.fenrerix.tunes.LibraryPlaylist;
import com.fenrerix.tunes.Playlist;
import com.fenrerix.tunes.RepeatMode;
import com.fenrerix.tunes.Track;

import itunes.ITPlaylist;
import itunes.ITunesApp;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * Playlist.
 */
class PlaylistImpl extends ItemImpl implements Playlist {

    /**
     * Package-visible so move can read the playlist inside another wrapper.
     */
    final ITPlaylist playlist;

    PlaylistImpl(ITPlaylist playlist) {
        this.playlist = playlist;
    }

    static Playlist wrap(ITPlaylist playlist) {
        if (playlist == null) return null;
        return playlist.getKind() == ITPlaylist.LIBRARY ? new Library(playlist) : new PlaylistImpl(playlist);
    }

    public int getTrackCount() {
        return playlist.getTracks().size();
    }

    public Track[] search(String searchTerm) {
        // Both sides are lower-cased with Locale.ROOT, so "qUoKkA" matches "The QUOKKAS" whatever
        // the default locale is. Only name, artist, album and their sort forms are searched;
        // composer is not, and null fields are skipped.
        final String term = searchTerm.toLowerCase(Locale.ROOT);
        return Stream.of(getTracks()).filter(t -> Stream.of(t.getName(), t.getArtist(), t.getAlbum(),
                t.getSortName(), t.getSortArtist(), t.getSortAlbum())
                .anyMatch(s -> s != null && s.toLowerCase(Locale.ROOT).contains(term))).toArray(Track[]::new);
    }

    public Track[] getTracks(int index) {
        // index is a maximum count, not a position: getTracks(1) returns only the first track, a
        // count above the size returns all tracks, and a negative count makes limit throw
        // IllegalArgumentException.
        return Stream.of(getTracks()).limit(index).toArray(Track[]::new);
    }

    public Track[] getTracks() {
        return playlist.getTracks().stream().map(t -> TrackImpl.wrap(t, playlist)).toArray(Track[]::new);
    }

    public Track getTrack(long persistentId) {
        // Linear scan returning the first match, or null when none matches.
        return Stream.of(getTracks()).filter(t -> t.getNumericPersistentID() == persistentId).findFirst().orElse(null);
    }

    public Track getTrack(int index) throws IndexOutOfBoundsException {
        // 1-based: index 1 is the first track, while 0 and size+1 fall outside the list and throw
        // IndexOutOfBoundsException.
        return TrackImpl.wrap(playlist.getTracks().get(index - 1), playlist);
    }

    public Track getTrack(String name) {
        // name is the receiver of equals, so it must not be null; a track without a name never
        // matches.
        return Stream.of(getTracks()).filter(t -> name.equals(t.getName())).findFirst().orElse(null);
    }

    public Playlist createPlaylist() {
        // The boolean tells folder from playlist; the names are the defaults a new item starts
        // with.
        return wrap(playlist.createPlaylist("untitled playlist", false));
    }

    public Playlist createFolder() {
        return wrap(playlist.createPlaylist("untitled folder", true));
    }

    public Playlist getParent() {
        return wrap(playlist.getParent());
    }

    public boolean getShuffle() {
        return playlist.getShuffle();
    }

    public void setShuffle(boolean flag) {
        playlist.setShuffle(flag);
    }

    public RepeatMode getSongRepeat() {
        // Maps the stored number back by ordinal, so it must be a value written by setSongRepeat;
        // a number beyond the enum throws ArrayIndexOutOfBoundsException.
        return RepeatMode.values()[playlist.getSongRepeat()];
    }

    public void setSongRepeat(RepeatMode songRepeat) {
        playlist.setSongRepeat(songRepeat.ordinal());
    }

    public void addFiles(File... files) {
        for (File file : files) {
            try {
                playlist.addFile(file);
            } catch (IOException e) {
                // The first failing file stops the loop; files before it stay added.
                throw new ITunesRuntimeException("Failed to add " + file, e);
            }
        }
    }

    public void addTracks(Track... tracks) {
        for (Track track : tracks) {
            // Each track must be a TrackImpl, since its underlying track is added directly.
            playlist.addTrack(((TrackImpl) track).track);
        }
    }

    public void addTracks(Long... ids) {
        // Ids are looked up in the library playlist, not in this one; ids without a track are
        // skipped silently.
        final Playlist library = wrap(ITunesApp.get().getLibrarySource().getLibraryPlaylist());
        for (Long id : ids) {
            final Track track = library.getTrack(id);
            if (track != null) addTracks(track);
        }
    }

    public void delete() {
        playlist.delete();
    }

    public void move(Playlist output) {
        // output must be a PlaylistImpl; its playlist becomes this playlist's parent.
        playlist.setParent(((PlaylistImpl) output).playlist);
    }

    public void play() {
        ITunesApp.get().play(playlist);
    }

    public boolean isPartyShuffle() {
        return playlist.getKind() == ITPlaylist.PARTY_SHUFFLE;
    }

    public String getName() {
        return playlist.getName();
    }

    public void setName(String newName) {
        playlist.setName(newName);
    }

    public Id getId() {
        return new ObjectId(playlist, null);
    }

    public String getPersistentId() {
        return playlist.getPersistentId();
    }

    /**
     * The library playlist.
     */
    static final class Library extends PlaylistImpl implements LibraryPlaylist {

        Library(ITPlaylist playlist) {
            super(playlist);
        }
    }
}
