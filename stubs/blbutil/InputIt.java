/*
 * Small stand-in for the blbutil utility library, written from the calls
 * that package mutation makes; it holds only the members that are called.
 */
package blbutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;
import java.util.zip.GZIPInputStream;

/**
 * Class {@code InputIt} iterates over the lines of a text stream.
 */
public final class InputIt implements FileIt<String> {

    private final BufferedReader in;
    private String next;

    private InputIt(InputStream is) {
        this.in = new BufferedReader(
                new InputStreamReader(is, StandardCharsets.UTF_8));
        this.next = readLine();
    }

    /**
     * Returns an iterator over the lines of standard input.
     * @return an iterator over the lines of standard input
     */
    public static InputIt fromStdIn() {
        return new InputIt(System.in);
    }

    /**
     * Returns an iterator over the lines of the specified gzip file.
     * @param file a gzip-compressed text file
     * @return an iterator over the lines of the file
     * @throws UncheckedIOException if an I/O error occurs
     */
    public static InputIt fromGzipFile(File file) {
        try {
            return new InputIt(new GZIPInputStream(new FileInputStream(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String readLine() {
        try {
            return in.readLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public String next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        String line = next;
        next = readLine();
        return line;
    }
}
