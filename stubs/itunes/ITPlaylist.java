package itunes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an iTunes playlist (see {@link ITunesApp}): the library playlist, the "Party
 * Shuffle", a user playlist or a folder.
 */
public final class ITPlaylist {

    /** Kinds of playlist. */
    public static final int LIBRARY = 0, USER = 1, FOLDER = 2, PARTY_SHUFFLE = 3;
    /** Song repeat modes, numbered as the COM interface numbers them. */
    public static final int REPEAT_OFF = 0, REPEAT_ONE = 1, REPEAT_ALL = 2;

    private final ITSource source;
    private final int kind;
    private final String persistentId = ITunesApp.nextPersistentId();
    private final List<ITTrack> tracks = new CopyOnWriteArrayList<>();
    private String name;
    private ITPlaylist parent;
    private boolean shuffle;
    private int songRepeat = REPEAT_OFF;

    ITPlaylist(ITSource source, String name, int kind, ITPlaylist parent) {
        this.source = source;
        this.name = name;
        this.kind = kind;
        this.parent = parent;
    }

    public int getKind() {
        return kind;
    }

    public String getPersistentId() {
        return persistentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ITPlaylist getParent() {
        return parent;
    }

    public void setParent(ITPlaylist parent) {
        this.parent = parent;
    }

    public boolean getShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public int getSongRepeat() {
        return songRepeat;
    }

    public void setSongRepeat(int songRepeat) {
        this.songRepeat = songRepeat;
    }

    public List<ITTrack> getTracks() {
        return tracks;
    }

    /**
     * Creates a playlist or folder, inside this playlist when it is a folder.
     *
     * @param name name
     * @param folder true for a folder
     * @return the new playlist
     */
    public ITPlaylist createPlaylist(String name, boolean folder) {
        return source.createPlaylist(name, folder ? FOLDER : USER, kind == FOLDER ? this : null);
    }

    public void delete() {
        source.getPlaylists().remove(this);
    }

    /**
     * Adds a track to the library and, when this is another playlist, to this one too.
     *
     * @param track track
     */
    public void addTrack(ITTrack track) {
        final ITPlaylist library = source.getLibraryPlaylist();
        if (!library.tracks.contains(track)) library.tracks.add(track);
        if (this != library) tracks.add(track);
    }

    /**
     * Adds a file as a track named after it; an .m3u file adds its entries instead, an http(s)
     * entry as a stream track named by its #EXTINF title.
     *
     * @param file file
     * @throws IOException when an .m3u file cannot be read
     */
    public void addFile(File file) throws IOException {
        if (!file.getName().toLowerCase().endsWith(".m3u")) {
            addTrack(ITTrack.ofFile(file.getAbsoluteFile()));
            return;
        }
        String title = null;
        for (String line : Files.readAllLines(file.toPath())) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                title = line.substring(line.indexOf(',') + 1);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                if (line.matches("(?i)https?://.*")) addTrack(ITTrack.ofStream(line, title != null ? title : line));
                else addFile(new File(line).isAbsolute() ? new File(line) : new File(file.getParentFile(), line));
                title = null;
            }
        }
    }

    /**
     * Removes a track: from the library, out of every playlist; from another playlist, out of
     * that one alone.
     *
     * @param track track
     */
    public void removeTrack(ITTrack track) {
        if (kind != LIBRARY) tracks.remove(track);
        else for (ITPlaylist playlist : source.getPlaylists()) playlist.tracks.removeIf(t -> t == track);
    }
}
