/*
 * Wraps an iTunes source and finds its playlists. Each getPlaylist variant wraps the whole
 * playlist list afresh through find and returns the first playlist whose Id, numeric persistent id
 * or name matches, or null when none does.
 */
package com.fenrerix.dozetunes;

import com.fenrerix.tunes.Id;
import com.fenrerix.tunes.PersistentId;
import com.fenrerix.tunes.Playlist;
import com.fenrerix.tunes.Source;

import itunes.ITSource;

import java.util.function.Predicate;

/**
 * Source.
 */
final class SourceImpl extends ItemImpl implements Source {

    private final ITSource source;

    SourceImpl(ITSource source) {
        this.source = source;
    }

    public Playlist getPlaylist(Id id) {
        // Id equality compares the wrapped playlist objects, so the Id of a deleted playlist finds
        // nothing.
        return find(p -> p.getId().equals(id));
    }

    public Playlist getPlaylist(long id) {
        return find(p -> PersistentId.idStringToLong(p.getPersistentId()) == id);
    }

    public Playlist getPlaylist(String name) {
        // name must not be null, as it is the receiver of equals.
        return find(p -> name.equals(p.getName()));
    }

    private Playlist find(Predicate<Playlist> predicate) {
        for (Playlist playlist : getPlaylists()) {
            if (predicate.test(playlist)) return playlist;
        }
        return null;
    }

    public Playlist[] getPlaylists() {
        return source.getPlaylists().stream().map(PlaylistImpl::wrap).toArray(Playlist[]::new);
    }

    public String getName() {
        return source.getName();
    }

    public void setName(String newName) {
        source.setName(newName);
    }

    public Id getId() {
        return new ObjectId(source, null);
    }

    public String getPersistentId() {
        return source.getPersistentId();
    }
}
