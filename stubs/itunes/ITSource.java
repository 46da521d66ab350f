package itunes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an iTunes source (see {@link ITunesApp}): the library source holds the library
 * playlist, the "Party Shuffle" playlist, and the playlists and folders that callers create.
 */
public final class ITSource {

    private final String persistentId = ITunesApp.nextPersistentId();
    private final List<ITPlaylist> playlists = new CopyOnWriteArrayList<>();
    private String name;

    ITSource(String name) {
        this.name = name;
        createPlaylist(name, ITPlaylist.LIBRARY, null);
        createPlaylist("Party Shuffle", ITPlaylist.PARTY_SHUFFLE, null);
    }

    ITPlaylist createPlaylist(String name, int kind, ITPlaylist parent) {
        final ITPlaylist playlist = new ITPlaylist(this, name, kind, parent);
        playlists.add(playlist);
        return playlist;
    }

    public ITPlaylist getLibraryPlaylist() {
        return playlists.get(0);
    }

    public List<ITPlaylist> getPlaylists() {
        return playlists;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersistentId() {
        return persistentId;
    }
}
