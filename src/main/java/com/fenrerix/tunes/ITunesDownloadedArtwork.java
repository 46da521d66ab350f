package com.fenrerix.tunes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Utility methods to access downloaded artwork in the iTunes album artwork cache.
 * Tracks are mapped to the cached artwork files, and these mappings are stored
 * in a "beaTunes" folder inside the album artwork directory.</p>
 *
 */
public class ITunesDownloadedArtwork {
	
	private static final Logger LOG = LoggerFactory.getLogger(ITunesDownloadedArtwork.class);
	
	/**
	 * Number of bytes skipped at the start of every cache file before its contents are keyed,
	 * compared or returned. This lines the file's offsets up with offsets in the artwork stream.
	 */
	static final int ITC_HEADER_LENGTH = 492;
	
	private File albumArtworkDir;
	private long libraryId;
	/**
	 * The key covers only 50 bytes of the image, so several cache files can share one key. Set
	 * elements are canonical files.
	 */
	private Map<BinaryKey, Set<File>> fileStartToFileMap;
	/**
	 * Read and written under this instance's lock. It is persisted to "<libraryId>.ser" by
	 * saveAsync().
	 */
	private Map<SongKey, File> songToFileMap;
	private Timer timer;
	/**
	 * Only used for the hit quota in debug logging.
	 */
	private int misses, hits;
    // keep track of all track ids that failed to be associated, so we don't waste our time
    // over and over again
    private Set<Long> failedMappings = new HashSet<Long>();
		
	/**
	 * Both maps are loaded before the scan starts, so the scan can skip files already present in
	 * the loaded start map. Lookups made while the scan runs see only the files mapped so far.
	 */
	public ITunesDownloadedArtwork(final File albumArtworkDir, final long libraryId) {
		setLibraryId(libraryId);
		setAlbumArtworkDir(albumArtworkDir);
		loadStartToFilesMap();
		loadSongToFileMap();
        // The directory walk runs on its own thread, so construction does not wait for the whole
        // Download tree.
        new Thread(new Runnable() {
            public void run() {
                buildFileStartToFileMap(albumArtworkDir);
            }
        }, "BuildFileStartToFileMap").start();
	}

	/**
	 * Walks through all iTC files in the "Download" folder and maps
	 * a short binary key to the corresponding files.
	 */
	private void buildFileStartToFileMap(final File albumArtworkDir) {
		final long start = System.currentTimeMillis();
		if (LOG.isDebugEnabled()) LOG.debug("Building Album Art mapping...");
		// Files already in the loaded map are passed in, so only new files are opened and read.
		buildFileStartToFileMap(getFilesInFileStartCache(), new File(albumArtworkDir, "Download"));
		if (LOG.isDebugEnabled()) LOG.debug("Building Album Art mapping... Done. " + fileStartToFileMap.size() + " entries, " + (System.currentTimeMillis() - start) + "ms.");
		int count = 0;
		// The file count can exceed the key count, e.g. 3 files under 2 keys when two files share
		// their key bytes.
		for (final Set<File> set : fileStartToFileMap.values()) count += set.size();
		if (LOG.isDebugEnabled()) LOG.debug("Number of .itc files found: " + count + ". Keys: " + fileStartToFileMap.size());
		// Persisting lets the next instance skip every file found here.
		saveStartToFilesMap();
	}

	/**
	 * Returns a list of all files that are currently in the cache.
	 * @return cached files
	 */
	private Set<File> getFilesInFileStartCache() {
		Set<File> filesInCache = new HashSet<File>();
		for (final Set<File> files : fileStartToFileMap.values()) {
			filesInCache.addAll(files);
		}
		return filesInCache;
	}

	/**
	 * Write the {@link #fileStartToFileMap} to disk.
	 */
	private void saveStartToFilesMap() {
        ObjectOutputStream out = null;
        final File mappingFile = getStartToFilesMappingFile();
        try {
			out = new ObjectOutputStream(new FileOutputStream(mappingFile));
            // The write holds this instance's lock, the same lock taken by the public synchronized
            // methods.
            synchronized (this) {
                out.writeObject(fileStartToFileMap);
            }
        } catch (final Exception ioe) {
            LOG.error("Failed to write start mapping file " + mappingFile + ": " + ioe.toString(), ioe);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException ioe) {
                    LOG.error(ioe.toString(), ioe);
                }
            }
        }
    }

	/**
	 * Loads {@link #songToFileMap} from disk.
	 */
	private void loadSongToFileMap() {
		// The map starts empty, so a missing or unreadable file leaves an empty map rather than
		// null.
		songToFileMap = new HashMap<SongKey, File>();
		final File mappingFile = getSongToFileMappingFile();
        if (mappingFile.exists()) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(mappingFile));
				songToFileMap = (Map<SongKey, File>) in.readObject();
                if (LOG.isDebugEnabled()) LOG.debug("Loaded " + songToFileMap.size() + " direct mappings from cache.");
			} catch (Exception e) {
				LOG.error("Failed to load " + mappingFile + ": " + e, e);
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException ioe) {
            			LOG.error(ioe.toString(), ioe);
					}
			}
		} else {
            if (LOG.isInfoEnabled()) LOG.info("Mapping file does not exist: " + mappingFile);
        }
    }
	
	private void loadStartToFilesMap() {
		// This empty synchronized map stays in place when the mapping file is missing or cannot be
		// read.
		fileStartToFileMap = Collections.synchronizedMap(new HashMap<BinaryKey, Set<File>>());
		final File mappingFile = getStartToFilesMappingFile();
        if (mappingFile.exists()) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(mappingFile));
				fileStartToFileMap = (Map<BinaryKey, Set<File>>) in.readObject();
				if (LOG.isDebugEnabled()) LOG.debug("Loaded " + fileStartToFileMap.size() + " start to files mappings from cache.");
			} catch (Exception e) {
                LOG.error("Failed to load " + mappingFile + ": " + e, e);
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException ioe) {
            			LOG.error(ioe.toString(), ioe);
					}
			}
		} else {
            if (LOG.isInfoEnabled()) LOG.info("Mapping file does not exist: " + mappingFile);
        }
    }

    /**
     * Returns the mapping file.
     *
     * @return mapping file
     */
    private File getSongToFileMappingFile() {
		// A failed mkdir is only logged; the later write into the missing folder then fails and is
		// logged as well.
		final File dir = new File(albumArtworkDir, "beaTunes");
		if (!dir.exists()) {
			final boolean success = dir.mkdir();
			if (!success) LOG.error("Failed to create " + dir);
		}
		// One file per library, e.g. "<id>.ser". The start map uses "<id>-s2f.ser" in the same
		// folder, so the two never overwrite each other.
		return new File(dir, PersistentId.longToIdString(libraryId) + ".ser");
	}
	
	/**
	 * Returns the file to which the {@link #fileStartToFileMap} should be written.
	 * @return start to file mapping file
	 */
	private File getStartToFilesMappingFile() {
		final File dir = new File(albumArtworkDir, "beaTunes");
		if (!dir.exists()) {
			final boolean success = dir.mkdir();
			if (!success) LOG.error("Failed to create " + dir);
		}
		return new File(dir, PersistentId.longToIdString(libraryId) + "-s2f.ser");
	}
	
	/**
	 * Sets the persistent library id to which this cache applies.
	 * 
	 * @param libraryId persistent library id
	 */
	private void setLibraryId(final long libraryId) {
		this.libraryId = libraryId;
	}
	
	/**
	 * Sets the base directory of the iTunes Album Artwork cache.
	 * 
	 * @param albumArtworkDir album artwork dir
	 */
	private void setAlbumArtworkDir(final File albumArtworkDir) {
		this.albumArtworkDir = albumArtworkDir;
	}
	
	/**
	 * Walks recursively through all files in the given folder and maps
	 * a short binary key to the corresponding files.
	 * @param cachedFiles skip these files, because they are already in the cache
	 * @param dir directory to walk
	 */
	private void buildFileStartToFileMap(final Set<File> cachedFiles, final File dir) {
		// listFiles() returns null for a non-directory or on an I/O error; both are treated as an
		// empty folder.
		final File[] files = dir.listFiles(); 
		if (files != null) {
			for (final File file : files) {
				if (file.isDirectory()) {
					buildFileStartToFileMap(cachedFiles, file);
				} else {
					if (!cachedFiles.contains(file)) {
						createMapEntry(file);
					}
				}
			}
		}
	}

	/**
	 * Create a "binary" key for {@link #fileStartToFileMap} based on the file
	 * and add the file to the set of files for that key.
	 *
	 * @param file file to map
	 */
	private void createMapEntry(final File file) {
		// Only .itc and .itc2 files are keyed; everything else is ignored.
		if (!file.getName().endsWith(".itc") && !file.getName().endsWith(".itc2")) return;
		try {
			// Reads 50 key bytes from the file at offset 492 + 4096 = 4588.
			final BinaryKey key = new BinaryKey(libraryId, file);
			// Only the scan thread calls createMapEntry, so this get-then-put is never raced by
			// another writer.
			Set<File> fileSet = fileStartToFileMap.get(key);
			if (fileSet == null) {
				fileSet = new HashSet<File>();
				fileStartToFileMap.put(key, fileSet);
			}
			// Canonical paths are stored so that the same file is one set element however it was
			// reached. getFile copies the set under this instance's lock, so it grows under it too.
			synchronized (this) {
				fileSet.add(file.getCanonicalFile());
			}
		} catch (final IOException ioe) {
			LOG.error(ioe.toString(), ioe);
		}
	}

	/**
	 * Return possible matching candidate files for the stream.
	 *
	 * @param in input stream for which to check the {@link #fileStartToFileMap}
	 * @return list of matching files
	 */
	private File[] getFile(final InputStream in) {
		try {
			// Consumes 4096 + 50 bytes of the stream, or fewer if the stream ends sooner.
			final BinaryKey key = new BinaryKey(libraryId, in);
			Set<File> fileSet = fileStartToFileMap.get(key);
			// Returns an empty array both on no match and on a read error; the result is never
			// null.
			if (fileSet == null) return new File[0];
			else return fileSet.toArray(new File[fileSet.size()]);
		} catch (final IOException ioe) {
			LOG.error(ioe.toString(), ioe);
			return new File[0];
		}
	}

    /**
     * Returns <code>true</code>, if we can attempt an association for this persistent id,
     * or <code>false</code>, if we already failed in the past.
     *
     * @param persistentId persistent id
     * @return <code>true</code>, if we yet need to check, otherwise if <code>false</code>
     */
    public synchronized boolean canAssociate(final long persistentId) {
        // Failed ids are kept only in memory, so a new instance retries them.
        return !failedMappings.contains(persistentId);
    }

    /**
	 * Maps the artwork referenced by the inputstream to the given track.
	 *
     * <p>Caveat: The input stream is consumed!</p>
	 * @param persistentTrackId persistent track id
	 * @param in input stream with artwork data, starts at the very beginning
	 * @return file in the artwork cache that contains the downloaded artwork data
	 */
	public synchronized File registerAssociation(final long persistentTrackId, final InputStream in) {
		// This is where we use
		// (1) the track artwork stream
		// (2) compare the first x bytes of the stream
		//     to the contents of the cache at the same position
		// (3) if a match is found, create and store a mapping
		File f = null;
		final BufferedInputStream bufferedInputStream = new BufferedInputStream(in, 4 * 1024);
		bufferedInputStream.mark(8192);
		final File[] files = getFile(bufferedInputStream);
		// Several files share the key: the first 8192 bytes of the artwork are compared with the
		// first 8192 bytes after each file's header. The first equal file wins, and set order is
		// unspecified.
		if (files.length > 1) {
			try {
				// read the start
				bufferedInputStream.reset();
				byte[] buf = new byte[8192];				
				fillByteBuffer(bufferedInputStream, buf);
				for (final File file : files) {
					byte[] fileBuf = new byte[8192];
					InputStream fileIn = null;
					try {
						fileIn = new FileInputStream(file);
						// skip the header of the cache file
						fileIn.skip(ITC_HEADER_LENGTH);
						fillByteBuffer(fileIn, fileBuf);
						if (Arrays.equals(buf, fileBuf)) {
							addAssociation(persistentTrackId, file);
							f = file;
							break;
						}
					} catch (final IOException ioe) {
						LOG.error(ioe.toString(), ioe);
					} finally {
						if (fileIn != null) try { fileIn.close(); } catch (IOException ioe) { LOG.error(ioe.toString(), ioe); }
					}
				}
			} catch (IOException ioe) {
				LOG.error(ioe.toString(), ioe);
			}
		} else if (files.length == 1) {
			f = files[0];
            addAssociation(persistentTrackId, files[0]);
		}
        // Recording the id makes canAssociate() return false for it from now on, so the comparison
        // is not repeated.
        if (f == null) {
            if (LOG.isDebugEnabled()) LOG.debug("Failed to associate " + PersistentId.longToIdString(persistentTrackId));
            failedMappings.add(persistentTrackId);
        }
        return f;
	}

    /**
     * Add the mapping {permanent id -> file}.
     *
     * @param persistentTrackId persistent track id
     * @param file image file
     */
    private void addAssociation(final long persistentTrackId, final File file) {
        final SongKey songKey = new SongKey(persistentTrackId, libraryId);
        // The first association for a track wins. Nothing is saved when the mapping already
        // exists.
        if (!songToFileMap.containsKey(songKey)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Adding association (" + songToFileMap.size() + ") "+ PersistentId.longToIdString(persistentTrackId) + " : " + file);
            }
            songToFileMap.put(songKey, file);
            saveAsync();
        }
    }

    /**
	 * Saves the songToFileMap in the background.
	 */
	private void saveAsync() {
		// Each new association cancels the pending save and restarts the 5-second delay, so a
		// burst of additions is written once, 5 s after the last.
		if (timer != null) timer.cancel();
		// Daemon timer: a save still pending when the JVM exits is dropped.
		timer = new Timer("ITunesDownloadedArtwork", true);
		timer.schedule(new TimerTask() {
			public void run() {
				ObjectOutputStream out = null;
				final File mappingFile = getSongToFileMappingFile();
				try {
					out = new ObjectOutputStream(new FileOutputStream(mappingFile));
                    // Holding the outer instance's lock keeps the synchronized methods from
                    // changing the map while it is serialized.
                    synchronized (ITunesDownloadedArtwork.this) {
                        out.writeObject(songToFileMap);

                    }
				} catch (Exception ioe) {
					LOG.error("Failed to write mapping file " + mappingFile + ": " + ioe.toString(), ioe);
				}
				finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ioe) {
							LOG.error(ioe.toString(), ioe);
						}
					}
				}
			}
		}, 5 * 1000L);
	}

	/**
	 * We don't know how many bytes {@link java.io.InputStream#read(byte[])} returns, so we have to read
	 * as long until we've filled up the buffer completely or until there is no more data.
     *
     * @param in source input stream
     * @param buf buffer to fill
     * @throws java.io.IOException in case something goes wrong
     */
	private void fillByteBuffer(InputStream in, byte[] buf) throws IOException {
		// Stops at end of stream or when the buffer is full. Bytes not reached keep their prior
		// value, which is zero for a fresh buffer.
		int bytesRead;
		int offset = 0;
		while ((bytesRead = in.read(buf, offset, buf.length - offset)) != -1 && offset < buf.length) {
			offset += bytesRead;
		}
	}
	
	/**
	 * Returns an image file for the given permanent id, or <code>null</code>, if an
     * image could not be found for the given permanent id.
     *
	 * @param persistentTrackId persistent track id
	 * @return image file or <code>null</code>
	 */
	public synchronized File getImageFile(final long persistentTrackId) {
		// Both counters are incremented before the division, so hits + misses is at least 1. For
		// example, 3 hits and 1 miss give a quota of 0.75.
		File file = songToFileMap.get(new SongKey(persistentTrackId, libraryId));
		if (file != null) {
			hits++;
			if (LOG.isDebugEnabled()) LOG.debug("Cache hit " + hits + ". Hit quota " + ((float)hits) / (hits + misses));
		} else {
			misses++;
			if (LOG.isDebugEnabled()) LOG.debug("Cache miss " + misses + ". Hit quota " + ((float)hits) / (hits + misses));
		}
		return file;
		
	}

	/**
	 * Tries to provide a stream of the primary artwork of the track represented by {@code persistentTrackId} from the cache.
	 * @param tunesDownloadedArtwork cache object to use
	 * @param persistentTrackId persistent track id
     * @param libraryPlaylist iTunes library playlist
     * @return stream or <code>null</code>, if the primary artwork is not available
     */
	public static InputStream openPrimaryArtworkStreamFromCache(final ITunesDownloadedArtwork tunesDownloadedArtwork, final long persistentTrackId, final LibraryPlaylist libraryPlaylist) {
		// Order: mapped cache file, then a new association attempt, then the artwork's own stream.
		// Cache-file streams are returned positioned past the 492-byte header.
		try {
			File itcFile = tunesDownloadedArtwork.getImageFile(persistentTrackId);
			if (itcFile != null) {
				final FileInputStream stream = new FileInputStream(itcFile);
				try {
					// The stream is returned even if the skip fails.
					stream.skip(ITC_HEADER_LENGTH);
				} catch (IOException ioe) {LOG.error("Failed to skip " + ITC_HEADER_LENGTH + " bytes.", ioe);}
				return stream;
			}
		} catch (FileNotFoundException fnfe) { LOG.error(fnfe.toString(), fnfe); }
		Track track = libraryPlaylist.getTrack(persistentTrackId);
		if (track != null) {
			try {
				final Artwork[] artworks = track.getArtworks();
				// Only the first artwork counts, and only when it is downloaded.
				if (artworks != null && artworks.length > 0 && artworks[0].isDownloaded()) {
					if (tunesDownloadedArtwork.canAssociate(persistentTrackId)) {
						try (final InputStream artworkStream = artworks[0].openImageStream()) {
							final File file = tunesDownloadedArtwork.registerAssociation(persistentTrackId, artworkStream);
							if (file != null) {
								final FileInputStream stream = new FileInputStream(file);
								try {
									stream.skip(ITC_HEADER_LENGTH);
								} catch (IOException ioe) {LOG.error("Failed to skip " + ITC_HEADER_LENGTH + " bytes.", ioe);}
								return stream;
							}
						} catch (FileNotFoundException fnfe) { LOG.error(fnfe.toString(), fnfe); }
					}
					// registerAssociation consumed the earlier stream, so a fresh one is opened.
					return artworks[0].openImageStream();
				} else {
					return null;
				}
			} catch (Exception e) {
				LOG.error(e.toString(), e);
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns a file for the primary artwork of the track represented by {@code persistentTrackId} from the cache,
     * or a temporary copy of the artwork, if it cannot be associated with a cached file.
	 * @param tunesDownloadedArtwork cache object to use
	 * @param persistentTrackId persistent track id
     * @param libraryPlaylist iTunes library playlist
     * @return file or <code>null</code>, if the primary artwork is not available
     */
	public static File getPrimaryArtworkFileFromCache(final ITunesDownloadedArtwork tunesDownloadedArtwork, final long persistentTrackId, final LibraryPlaylist libraryPlaylist) {
		File itcFile = tunesDownloadedArtwork.getImageFile(persistentTrackId);
		if (itcFile != null) return itcFile;
		Track track = libraryPlaylist.getTrack(persistentTrackId);
		if (track != null) {
			try {
				final Artwork[] artworks = track.getArtworks();
				if (artworks != null && artworks.length > 0 && artworks[0].isDownloaded()) {
					// When association fails or was already known to fail, every call writes a new
					// temporary file.
					if (tunesDownloadedArtwork.canAssociate(persistentTrackId)) {
						// (re)build image file
						try (final InputStream artworkStream = artworks[0].openImageStream()) {
							itcFile = tunesDownloadedArtwork.registerAssociation(persistentTrackId, artworkStream);
						}
						if (itcFile != null) return itcFile;
					}
					// do the artwork extraction myself -> temporary file
					return createTemporaryArtworkFile(artworks[0]);
				} else {
					return null;
				}
			} catch (Exception e) {
				LOG.error(e.toString(), e);
				return null;
			}
		} else {
			return null;
		}
	}

    /**
     * Create a temporary file for the primary image of the given artwork.
     *
     * @param artwork artwork
     * @return image file
     */
    public static File createTemporaryArtworkFile(final Artwork artwork) {
        OutputStream out = null;
        InputStream in = null;
        try {
            // The file is removed when the JVM exits.
            final File tempFile = File.createTempFile("artwork", ".tempimg");
            tempFile.deleteOnExit();
            byte[] buf = new byte[64 * 1024];
            out = new FileOutputStream(tempFile);
            in = artwork.openImageStream();
            int justRead;
            while ((justRead = in.read(buf)) != -1) {
                out.write(buf, 0, justRead);
            }
            // The finally block closes the output before the method returns, so callers get a
            // fully written file.
            return tempFile;
        } catch (IOException ioe) {
            LOG.error(ioe.toString(), ioe);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    LOG.error(ioe.toString(), ioe);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    LOG.error(ioe.toString(), ioe);
                }
            }
        }
    }

    /**
	 * Returns <code>true</code>, if the cache or the iTunes artwork cache contains an image for the track represented
     * by {@code persistentTrackId}.
	 *
	 * @param tunesDownloadedArtwork cache object to use
	 * @param persistentTrackId persistent track id
     * @param libraryPlaylist iTunes library playlist
     * @return <code>true</code>, if the primary artwork is in the cache
     */
	public static boolean isPrimaryArtworkInCache(final ITunesDownloadedArtwork tunesDownloadedArtwork, final long persistentTrackId, final LibraryPlaylist libraryPlaylist) {
		// The exists() check lets a mapping to a deleted file fall through to the track lookup.
		File itcFile = tunesDownloadedArtwork.getImageFile(persistentTrackId);
		if (itcFile != null && itcFile.exists()) return true;
		Track track = libraryPlaylist.getTrack(persistentTrackId);
		if (track != null) {
			try {
				final Artwork[] artworks = track.getArtworks();
				if (artworks != null && artworks.length > 0 && artworks[0].isDownloaded()) {
					// The association is only a side effect here; the result depends solely on a
					// downloaded first artwork.
					if (tunesDownloadedArtwork.canAssociate(persistentTrackId)) {
						// Register the association now to improve the chance
                        // of a cache hit the next time around.
                        try (final InputStream artworkStream = artworks[0].openImageStream()) {
							tunesDownloadedArtwork.registerAssociation(persistentTrackId, artworkStream);
						}
					}
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				LOG.error(e.toString(), e);
				return false;
			}
		} else {
			return false;
		}
    }
	
	/**
	 * SongKeys are serialized into the "<libraryId>.ser" files. The fixed serialVersionUID of 42
	 * means changing the fields makes old files fail to load; loading then logs the error and
	 * starts empty.
	 */
	private static class SongKey implements Serializable {
		private static final long serialVersionUID = 42L;
		
		private final long songId;
		private final long libraryId;

		private SongKey(long songId, long libraryId) {
			this.songId = songId;
			this.libraryId = libraryId;
		}

		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			SongKey songKey = (SongKey) o;
			if (libraryId != songKey.libraryId) return false;
			return songId == songKey.songId;
		}

		public int hashCode() {
			int result = (int) (songId ^ (songId >>> 32));
			result = 31 * result + (int) (libraryId ^ (libraryId >>> 32));
			return result;
		}
    }
	
	/**
	 * The key used for {@link ITunesDownloadedArtwork#fileStartToFileMap}
	 *
	 */
	private static class BinaryKey implements Serializable {
		private static final long serialVersionUID = 42L;
		
		/**
		 * The key holds 50 bytes of image data.
		 */
		private static final int KEY_LENGTH = 50;

		// offset into the artwork data from which the key bytes are read
		private static final int SKIP_OFFSET = 64*64;
		
		private long libraryId;
		private byte[] bytes = new byte[KEY_LENGTH];
		/**
		 * Cached and serialized with the key. Arrays.hashCode depends only on the contents, so
		 * deserialized keys hash the same as new ones.
		 */
		private int hashCode;
		
		private BinaryKey(long libraryId, byte[] bytes) {
			this.libraryId = libraryId;
			System.arraycopy(bytes, 0, this.bytes, 0, KEY_LENGTH);
			hashCode = computeHashCode();
		}

		private BinaryKey(final long libraryId, final InputStream inputStream) throws IOException {
			this.libraryId = libraryId;
			// Reads rather than skips, and keeps reading, so a stream that delivers fewer bytes a
			// call still gives the key bytes at SKIP_OFFSET. A stream that ends early leaves the
			// remaining key bytes zero.
			inputStream.readNBytes(SKIP_OFFSET);
			inputStream.readNBytes(bytes, 0, KEY_LENGTH);
			hashCode = computeHashCode();
		}

		private BinaryKey(final long libraryId, final File file) throws IOException {
			this.libraryId = libraryId;
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				// cache files carry a header before the artwork data
				inputStream.skip(ITC_HEADER_LENGTH + SKIP_OFFSET);
				inputStream.read(bytes);
			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException ioe) {
            			LOG.error(ioe.toString(), ioe);
					}
			}
			hashCode = computeHashCode();
		}


		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			BinaryKey binaryKey = (BinaryKey) o;
			if (libraryId != binaryKey.libraryId) return false;
			if (!arrayEquals(bytes, binaryKey.bytes)) return false;
			return true;
		}

		/**
		 * Same result as Arrays.equals, comparing from the last byte towards the first.
		 */
		private static boolean arrayEquals(byte[] array1, byte[] array2) {
			if (array1 == array2) return true;
			if (array1 == null || array2 == null) return false;
			int length = array1.length;
			if (array2.length != length) return false;
			for (int i = length - 1; i >= 0; i--)
				if (array1[i] != array2[i])
					return false;
			return true;
		}

		public int hashCode() {
			return hashCode;
		}

		private int computeHashCode() {
			int result = (int) (libraryId ^ (libraryId >>> 32));
			result = 31 * result + Arrays.hashCode(bytes);
			return result;
		}
	}

}
