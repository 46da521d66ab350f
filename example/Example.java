/*
 * Command-line walk-through of the ITunes API. It adds the given files to the library and copies
 * every library track into a new playlist named Example, then prints that playlist. It prints the
 * library search hits for the word, starts the playlist, skips one track and sets the volume.
 * Every step goes through the one ITunes object from the factory, and the playlist is filled
 * before play starts.
 */
import com.fenrerix.tunes.ITunes;
import com.fenrerix.tunes.ITunesFactory;
import com.fenrerix.tunes.LibraryPlaylist;
import com.fenrerix.tunes.Playlist;
import com.fenrerix.tunes.Track;

import java.io.File;
import java.util.Arrays;

/**
 * Drives iTunes through the library: adds audio files, puts them into a new playlist, searches,
 * plays and skips, and sets the volume. Arguments: a search word, then the audio files.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Fewer than two arguments means no file follows the search word; the program then exits
        // with status 2.
        if (args.length < 2) {
            System.err.println("usage: Example WORD FILE...");
            System.exit(2);
        }
        final ITunes itunes = ITunesFactory.createITunes();
        System.out.println("iTunes " + itunes.getVersion() + " through " + itunes.getClass().getName());

        final LibraryPlaylist library = itunes.getLibraryPlaylist();
        // Index 0 is the search word, so the files start at index 1; for "rock a.mp3 b.mp3" two
        // files are added.
        library.addFiles(Arrays.stream(args, 1, args.length).map(File::new).toArray(File[]::new));
        final Playlist playlist = library.createPlaylist();
        playlist.setName("Example");
        // All library tracks are added, not only the new files.
        playlist.addTracks(library.getTracks());
        System.out.println("Playlist \"" + playlist.getName() + "\":");
        for (Track track : playlist.getTracks()) {
            System.out.println("  " + track.getPersistentId() + "  " + track.getName());
        }

        final Track[] hits = itunes.search(args[0]);
        System.out.println("Search \"" + args[0] + "\": " + hits.length + " hit(s)");
        for (Track hit : hits) {
            System.out.println("  " + hit.getPersistentId() + "  " + hit.getName());
        }

        playlist.play();
        itunes.nextTrack();
        itunes.setSoundVolume(40);
        final Track current = itunes.getCurrentTrack();
        // getCurrentTrack returns null when no track is current.
        System.out.println("Current track: " + (current == null ? "none" : current.getName()));
        System.out.println("Player state: " + itunes.getPlayerState());
        System.out.println("Volume: " + itunes.getSoundVolume());
    }
}
