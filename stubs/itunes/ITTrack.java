package itunes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for an iTunes track (see {@link ITunesApp}): its fields are kept by their COM property
 * names ("Name", "Artist", "Location", "URL", ...).
 */
public final class ITTrack {

    /** Track kinds, numbered as the COM interface numbers them. */
    public static final int FILE = 1, URL = 3;

    private final int kind;
    private final String persistentId = ITunesApp.nextPersistentId();
    private final int databaseId = ITunesApp.nextDatabaseId();
    private final Map<String, Object> fields = new HashMap<>();

    private ITTrack(int kind, String name) {
        this.kind = kind;
        fields.put("Name", name);
    }

    static ITTrack ofFile(File file) {
        final String name = file.getName();
        final ITTrack track = new ITTrack(FILE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        track.set("Location", file.getPath());
        return track;
    }

    static ITTrack ofStream(String url, String title) {
        final ITTrack track = new ITTrack(URL, title);
        track.set("URL", url);
        return track;
    }

    public int getKind() {
        return kind;
    }

    public String getPersistentId() {
        return persistentId;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public synchronized Object get(String field) {
        return fields.get(field);
    }

    public synchronized void set(String field, Object value) {
        fields.put(field, value);
    }

    /**
     * Looks, when asked, in the Album Artwork folder beside the library files: each .itc file
     * under Download, Local or Cache whose name ends in "-&lt;persistent id&gt;.itc" is one artwork
     * of this track.
     *
     * @return artworks, downloaded ones first
     */
    public List<ITArtwork> getArtworks() {
        final File dir = new File(System.getProperty("user.home"), "Music/iTunes/Album Artwork");
        final String suffix = "-" + persistentId + ".itc";
        final List<ITArtwork> artworks = new ArrayList<>();
        for (String folder : new String[] {"Download", "Local", "Cache"}) {
            try (Stream<Path> files = Files.walk(new File(dir, folder).toPath())) {
                files.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted()
                        .forEach(p -> artworks.add(new ITArtwork(p.toFile(), folder.equals("Download"))));
            } catch (IOException e) {
                // no such folder: no artwork in it
            }
        }
        return artworks;
    }
}
