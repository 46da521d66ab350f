/*
 * Exercises the ITunes implementation end to end through the factory. It covers playback and
 * repeat, tracks from an M3U, sound and window controls, the music library file, and browsing
 * sources and playlists. It also covers search, adding, moving and deleting, every track field,
 * ratings, file deletion, and the ids TunesUtilities relies on. All tests share one ITunes created
 * after user.home points to a temporary folder, so the current track and the library contents
 * carry over between tests; each test therefore builds its own playlist of new files.
 */
package com.fenrerix.dozetunes;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenrerix.tunes.BrowserWindow;
import com.fenrerix.tunes.FileTrack;
import com.fenrerix.tunes.ITunes;
import com.fenrerix.tunes.ITunesFactory;
import com.fenrerix.tunes.LibraryPlaylist;
import com.fenrerix.tunes.PersistentId;
import com.fenrerix.tunes.PlayerState;
import com.fenrerix.tunes.Playlist;
import com.fenrerix.tunes.RepeatMode;
import com.fenrerix.tunes.Source;
import com.fenrerix.tunes.Track;
import com.fenrerix.tunes.TunesUtilities;

import itunes.ITWindow;
import itunes.ITunesApp;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ITunesImplTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared by all tests and never reset, so assertions must rely only on tracks the test itself
     * created.
     */
    private static ITunes itunes;

    @BeforeClass
    public static void createITunes() throws Exception {
        // Set before creation so the default library files resolve under the temporary home.
        System.setProperty("user.home", tmp.newFolder().getPath());
        itunes = ITunesFactory.createITunes();
    }

    /** A new playlist of new files, one a name. */
    private static Playlist playlist(String... names) throws IOException {
        // A new folder per call lets different tests reuse names such as one and two without
        // createFile failing.
        final File dir = tmp.newFolder();
        final Playlist playlist = itunes.getLibraryPlaylist().createPlaylist();
        for (String name : names) {
            playlist.addFiles(Files.createFile(new File(dir, name + ".mp3").toPath()).toFile());
        }
        return playlist;
    }

    private static Set<String> names(Track[] tracks) {
        // A set, so order and duplicates do not affect the comparisons.
        return Stream.of(tracks).map(Track::getName).collect(Collectors.toSet());
    }

    @Test
    public void playsPausesAndSkipsWithinAPlaylist() throws IOException {
        final Playlist playlist = playlist("one", "two");
        // Playing a playlist starts its first track and makes it the current playlist; the
        // wrappers compare equal because they hold the same playlist object.
        itunes.play(playlist);
        assertEquals(PlayerState.PLAYING, itunes.getPlayerState());
        assertEquals("one", itunes.getCurrentTrack().getName());
        assertEquals(playlist, itunes.getCurrentPlaylist());
        // playpause toggles: the first call pauses, the second resumes.
        itunes.playpause();
        assertEquals(PlayerState.PAUSED, itunes.getPlayerState());
        itunes.playpause();
        assertEquals(PlayerState.PLAYING, itunes.getPlayerState());
        itunes.setPlayerPosition(42);
        assertEquals(42, itunes.getPlayerPosition());
        itunes.nextTrack();
        assertEquals("two", itunes.getCurrentTrack().getName());
        itunes.previousTrack();
        assertEquals("one", itunes.getCurrentTrack().getName());
        // itunes.play(track) and track.play() take the same path; index 2 is the second track
        // because indexes are 1-based.
        itunes.play(playlist.getTrack(2));
        assertEquals("two", itunes.getCurrentTrack().getName());
        playlist.getTrack(1).play();
        assertEquals("one", itunes.getCurrentTrack().getName());
        itunes.pause();
        assertEquals(PlayerState.PAUSED, itunes.getPlayerState());
    }

    @Test
    public void songRepeatDecidesWhatFollowsTheLastTrack() throws IOException {
        final Playlist playlist = playlist("one", "two");
        playlist.getTrack(2).play();
        // With ONE, next stays on the last track "two".
        playlist.setSongRepeat(RepeatMode.ONE);
        itunes.nextTrack();
        assertEquals("two", itunes.getCurrentTrack().getName());
        // With ALL, next wraps from the last track to the first, and previous wraps back.
        playlist.setSongRepeat(RepeatMode.ALL);
        itunes.nextTrack();
        assertEquals("one", itunes.getCurrentTrack().getName());
        itunes.previousTrack();
        assertEquals("two", itunes.getCurrentTrack().getName());
        // With OFF, next runs off the end, so no track is current and getPlayerState reports
        // STOPPED.
        playlist.setSongRepeat(RepeatMode.OFF);
        itunes.nextTrack();
        assertNull(itunes.getCurrentTrack());
        assertEquals(PlayerState.STOPPED, itunes.getPlayerState());
    }

    @Test
    public void playingAnEmptyPlaylistChangesNothing() throws IOException {
        itunes.play(playlist("one"));
        itunes.pause();
        // The new playlist is empty; playing it leaves the paused track and state as they were.
        itunes.getLibraryPlaylist().createPlaylist().play();
        assertEquals(PlayerState.PAUSED, itunes.getPlayerState());
        assertEquals("one", itunes.getCurrentTrack().getName());
    }

    @Test
    public void addsTheEntriesOfAnM3uAndTellsTheStreamThatPlays() throws IOException {
        final File dir = tmp.newFolder();
        final File song = Files.createFile(new File(dir, "song.mp3").toPath()).toFile();
        final File m3u = new File(dir, "radio.m3u");
        // The M3U holds a stream entry titled by its EXTINF line and a relative file entry, so two
        // tracks result; the getFile check shows the relative name resolved against the M3U's
        // folder.
        Files.writeString(m3u.toPath(), "#EXTM3U\n#EXTINF:-1,Radio Quiet\nhttp://localhost:8000/quiet\nsong.mp3\n");
        final Playlist playlist = itunes.getLibraryPlaylist().createPlaylist();
        playlist.addFiles(m3u);
        assertEquals(2, playlist.getTrackCount());
        assertEquals(song, playlist.getTrack("song").cast(FileTrack.class).getFile());
        playlist.getTrack("song").play();
        // A file track has neither a stream title nor a URL.
        assertNull(itunes.getCurrentStreamTitle());
        assertNull(itunes.getCurrentStreamURL());
        playlist.getTrack("Radio Quiet").play();
        assertEquals("Radio Quiet", itunes.getCurrentStreamTitle());
        assertEquals("http://localhost:8000/quiet", itunes.getCurrentStreamURL());
    }

    @Test
    public void controlsSoundWindowsAndEject() {
        itunes.setSoundVolume(35);
        assertEquals(35, itunes.getSoundVolume());
        itunes.setMute(true);
        assertTrue(itunes.getMute());
        itunes.setMute(false);
        assertFalse(itunes.getMute());
        // Counts ejects relative to the current value, since other tests use the same app.
        final int ejects = ITunesApp.get().getEjectCount();
        itunes.eject();
        assertEquals(ejects + 1, ITunesApp.get().getEjectCount());
        assertNotNull(itunes.getVersion());

        // Window 1 exists and is named iTunes; window 2 does not, so getBrowserWindow gives null.
        final BrowserWindow window = itunes.getBrowserWindow(1);
        assertEquals("iTunes", window.getName());
        window.setMiniPlayer(true);
        window.setPosition(new Point(10, 20));
        final ITWindow shown = ITunesApp.get().getWindow(1);
        assertTrue(shown.isMiniPlayer());
        // The position is read back from the app's window as left and top.
        assertEquals(10, shown.getLeft());
        assertEquals(20, shown.getTop());
        assertNull(itunes.getBrowserWindow(2));
    }

    @Test
    public void findsTheMusicLibraryFile() throws Exception {
        // A second instance, so setMusicLibraryFile cannot affect the shared one.
        final ITunes other = ITunesFactory.createITunes();
        final File dir = new File(System.getProperty("user.home"), "Music/iTunes");
        final File[] files = other.getITunesMusicLibraryFiles();
        assertEquals(new File(dir, "iTunes Library.xml"), files[0]);
        assertEquals(new File(dir, "iTunes Music Library.xml"), files[1]);
        // Neither candidate exists yet, so the first one is returned.
        assertEquals(files[0], other.getMusicLibraryFile());
        dir.mkdirs();
        assertTrue(files[1].createNewFile());
        // Once only the second candidate exists, it is chosen.
        assertEquals(files[1], other.getDefaultITunesMusicLibraryFile());
        final File chosen = tmp.newFile("chosen.xml");
        other.setMusicLibraryFile(chosen);
        assertEquals(chosen, other.getMusicLibraryFile());
        // Deleted so the shared home again has neither candidate.
        assertTrue(files[1].delete());
    }

    @Test
    public void browsesTheLibrarySourceAndItsPlaylists() throws IOException {
        final Playlist playlist = playlist("one", "two");
        playlist.setName("Browsed");
        final Source source = itunes.getLibrarySource();
        // One playlist is found three ways: by name, by Id and by numeric persistent id.
        assertEquals(playlist, source.getPlaylist("Browsed"));
        assertEquals(playlist, source.getPlaylist(playlist.getId()));
        assertEquals(playlist, source.getPlaylist(PersistentId.idStringToLong(playlist.getPersistentId())));
        assertNull(source.getPlaylist("Unheard"));
        assertTrue(Arrays.asList(source.getPlaylists()).contains(playlist));
        // The source lists the library first, wrapped as a LibraryPlaylist.
        assertTrue(source.getPlaylists()[0] instanceof LibraryPlaylist);
        // The source also holds a playlist named Party Shuffle of that kind.
        assertTrue(source.getPlaylist("Party Shuffle").isPartyShuffle());
        assertFalse(playlist.isPartyShuffle());

        final Track[] tracks = playlist.getTracks();
        assertEquals(Arrays.asList("one", "two"), Stream.of(tracks).map(Track::getName).collect(Collectors.toList()));
        assertEquals(2, playlist.getTrackCount());
        assertEquals(tracks[0], playlist.getTrack(1));
        assertEquals(tracks[1], playlist.getTrack("two"));
        // A long argument selects getTrack(long); an int such as 1 selects the index overload
        // instead.
        assertEquals(tracks[1], playlist.getTrack(tracks[1].getNumericPersistentID()));
        assertNull(playlist.getTrack("three"));
        // getTracks(1) is a count limit and gives only the first track.
        assertEquals(Arrays.asList(tracks[0]), Arrays.asList(playlist.getTracks(1)));
        // A library-wide limit of 1 holds whatever else the library contains.
        assertEquals(1, itunes.getTracks(1).length);
    }

    @Test
    public void rejectsATrackIndexOutOfRange() throws IOException {
        final Playlist playlist = playlist("one");
        // Both 0 and size+1 fail, which fixes the range at 1 to size.
        assertThrows(IndexOutOfBoundsException.class, () -> playlist.getTrack(0));
        assertThrows(IndexOutOfBoundsException.class, () -> playlist.getTrack(2));
    }

    @Test
    public void searchesTheListedFieldsIgnoringCase() throws IOException {
        // Composer is not searched, so "by composer" must stay out; the other three match by name,
        // artist and sort album.
        final Playlist playlist = playlist("Quokka Song", "by artist", "by sort album", "by composer");
        playlist.getTrack("by artist").setArtist("The QUOKKAS");
        playlist.getTrack("by sort album").setSortAlbum("quokka hits");
        playlist.getTrack("by composer").setComposer("Quokka");
        final Set<String> expected = Set.of("Quokka Song", "by artist", "by sort album");
        assertEquals(expected, names(playlist.search("qUoKkA")));
        // The library-wide search relies on no other test adding tracks that mention quokka.
        assertEquals(expected, names(itunes.search("quokka")));
    }

    @Test
    public void addsFilesToTheLibraryAndTracksToPlaylists() throws IOException {
        final FileTrack track = playlist("added").getTrack(1).cast(FileTrack.class);
        assertEquals("added.mp3", track.getFile().getName());
        // The path, the file and TunesUtilities.getPath all agree.
        assertEquals(track.getFile().getPath(), track.getPath());
        assertEquals(track.getPath(), TunesUtilities.getPath(track));
        final LibraryPlaylist library = itunes.getLibraryPlaylist();
        assertNotNull(library.getTrack(track.getNumericPersistentID()));
        final Playlist other = library.createPlaylist();
        other.addTracks(track);
        // The long id is boxed into the Long varargs, so the same track is added a second time and
        // the count is 2.
        other.addTracks(track.getNumericPersistentID());
        assertEquals(2, other.getTrackCount());
        assertEquals(track.getPersistentId(), other.getTrack(2).getPersistentId());
    }

    @Test
    public void createsMovesAndDeletesPlaylistsAndFolders() {
        final LibraryPlaylist library = itunes.getLibraryPlaylist();
        final Playlist folder = library.createFolder();
        assertEquals("untitled folder", folder.getName());
        final Playlist inner = folder.createPlaylist();
        assertEquals("untitled playlist", inner.getName());
        // A playlist created from a folder has that folder as parent; one created from the library
        // has none.
        assertEquals(folder, inner.getParent());
        final Playlist outer = library.createPlaylist();
        assertNull(outer.getParent());
        outer.move(folder);
        assertEquals(folder, outer.getParent());
        outer.setShuffle(true);
        assertTrue(outer.getShuffle());
        outer.setSongRepeat(RepeatMode.ALL);
        assertEquals(RepeatMode.ALL, outer.getSongRepeat());
        outer.delete();
        // After delete, a lookup by the old Id finds nothing.
        assertNull(itunes.getLibrarySource().getPlaylist(outer.getId()));
    }

    @Test
    public void roundTripsEveryTrackField() throws Exception {
        final Track track = playlist("fields").getTrack(1);
        // A second wrapper taken through the library: reading from it proves values are stored in
        // iTunes, not in the wrapper.
        final Track fresh = itunes.getLibraryPlaylist().getTrack(track.getNumericPersistentID());
        int value = 1;
        // Every setter of Track is paired with the is or get method of the same property;
        // getMethod throws if one is missing, failing the test.
        for (Method setter : Track.class.getMethods()) {
            if (!setter.getName().startsWith("set")) continue;
            final Class<?> type = setter.getParameterTypes()[0];
            final String property = setter.getName().substring(3);
            final Method getter = Track.class.getMethod((type == boolean.class ? "is" : "get") + property);
            // Values differ per property: a string is the property plus the counter, an int is the
            // counter, a float is the counter plus 0.5, and a boolean is the negation of its
            // current value. The counter starts at 1, so no rating is 0, which would let getRating
            // show the album rating instead.
            final Object expected = type == String.class ? property + value : type == int.class ? (Object) value
                    : type == float.class ? (Object) (value + .5f) : (Object) !(Boolean) getter.invoke(track);
            setter.invoke(track, expected);
            assertEquals(property, expected, getter.invoke(fresh));
            value++;
        }
        // The alias pairs write and read one shared field each: PlayCount with PlayedCount,
        // SkippedCount with SkipCount, and Comments with Comment.
        track.setPlayCount(7);
        assertEquals(7, fresh.getPlayedCount());
        track.setSkippedCount(8);
        assertEquals(8, fresh.getSkipCount());
        track.setComments("long comment");
        assertEquals("long comment", fresh.getComment());
    }

    @Test
    public void showsTheAlbumRatingWhenTheTrackHasNoneOfItsOwn() throws IOException {
        final Track track = playlist("rated").getTrack(1);
        // With no rating of its own, the album's 60 is shown and marked computed.
        track.setAlbumRating(60);
        assertEquals(60, track.getRating());
        assertTrue(track.isRatingComputed());
        // A rating of its own overrides the album rating.
        track.setRating(20);
        assertEquals(20, track.getRating());
        assertFalse(track.isRatingComputed());
    }

    @Test
    public void deletesATrackFromOnePlaylistOrFromTheWholeLibrary() throws IOException {
        final Playlist playlist = playlist("kept", "gone");
        final Playlist other = itunes.getLibraryPlaylist().createPlaylist();
        other.addTracks(playlist.getTracks());
        // Deleting through other removes the track from other only.
        other.getTrack("kept").delete();
        assertEquals(Set.of("gone"), names(other.getTracks()));
        assertEquals(Set.of("kept", "gone"), names(playlist.getTracks()));
        final LibraryPlaylist library = itunes.getLibraryPlaylist();
        final long gone = playlist.getTrack("gone").getNumericPersistentID();
        // Deleting through the library removes the track from every playlist and from the library.
        library.getTrack(gone).delete();
        assertEquals(0, other.getTrackCount());
        assertEquals(Set.of("kept"), names(playlist.getTracks()));
        assertNull(library.getTrack(gone));
    }

    @Test
    public void deletesTheFileOfAFileTrack() throws IOException {
        final FileTrack track = playlist("doomed").getTrack(1).cast(FileTrack.class);
        track.deleteFile();
        assertFalse(track.getFile().exists());
        // A second delete fails because the file is already gone.
        assertThrows(IOException.class, track::deleteFile);
    }

    @Test
    public void identifiesTracksSoThatTunesUtilitiesFindsAndCachesThem() throws Exception {
        final Playlist playlist = playlist("found", "other");
        final Track track = playlist.getTrack(1);
        // Persistent ids are 16 upper-case hexadecimal digits.
        assertTrue(track.getPersistentId().matches("[0-9A-F]{16}"));
        assertEquals(PersistentId.idStringToLong(track.getPersistentId()), track.getNumericPersistentID());
        final Track inLibrary = itunes.getLibraryPlaylist().getTrack(track.getNumericPersistentID());
        final Track again = itunes.getLibraryPlaylist().getTrack(track.getNumericPersistentID());
        // Two library lookups give equal wrappers with equal hash codes and ids, as both hold the
        // same track and playlist.
        assertEquals(inLibrary, again);
        assertEquals(inLibrary.hashCode(), again.hashCode());
        assertEquals(inLibrary.getId(), again.getId());
        // Different tracks of one playlist are unequal.
        assertNotEquals(track, playlist.getTrack(2));

        // Runs through invokeAndWait with a 5-second limit. The track from a user playlist comes
        // back as its library wrapper, equal to inLibrary.
        final Track found = TunesUtilities.invokeAndWait(() -> TunesUtilities.getTrack(itunes.getLibraryPlaylist(), track), 5, SECONDS);
        assertEquals(inLibrary, found);
        // The second lookup returns the very same object, so TunesUtilities keeps its result.
        assertSame(found, TunesUtilities.invokeAndWait(() -> TunesUtilities.getTrack(itunes.getLibraryPlaylist(), track), 5, SECONDS));
        // A lookup by boxed Long id reaches the same library track.
        assertEquals(inLibrary, TunesUtilities.invokeAndWait(() -> TunesUtilities.getTrack(itunes.getLibraryPlaylist(), Long.valueOf(track.getNumericPersistentID())), 5, SECONDS));
    }
}
