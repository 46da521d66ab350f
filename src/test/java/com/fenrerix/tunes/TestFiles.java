package com.fenrerix.tunes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Files that the tests lay out: images and Album Artwork cache files.
 */
public final class TestFiles {

    private static final Random RANDOM = new Random(7);

    private TestFiles() {}

    /**
     * Returns a 64x64 PNG of noise, large enough to reach past the artwork cache's key bytes.
     */
    public static byte[] png() throws IOException {
        final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, RANDOM.nextInt());
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Writes an .itc file: a 492-byte header, then the image.
     */
    public static File itc(File file, byte[] image) throws IOException {
        file.getParentFile().mkdirs();
        final byte[] bytes = new byte[492 + image.length];
        System.arraycopy(image, 0, bytes, 492, image.length);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Waits for the scan that a new ITunesDownloadedArtwork starts.
     */
    public static void awaitScan() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("BuildFileStartToFileMap")) thread.join();
        }
    }

    /**
     * Counts this process's open file descriptors on the file, as /proc/self/fd lists them.
     */
    public static long openDescriptors(File file) throws IOException {
        final Path path = file.getCanonicalFile().toPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }
}
