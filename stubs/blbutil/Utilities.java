/*
 * Small stand-in for the blbutil utility library, written from the calls
 * that package mutation makes; it holds only the members that are called.
 */
package blbutil;

import java.io.PrintWriter;
import java.util.Date;

/**
 * Class {@code Utilities} has printing, timing and exit methods.
 */
public final class Utilities {

    private Utilities() {
        // private constructor prevents instantiation of this class
    }

    /**
     * Prints the string to standard output and exits with status 0.
     * @param s the string to print
     */
    public static void exit(String s) {
        System.out.print(s);
        System.out.flush();
        System.exit(0);
    }

    /**
     * Prints the text to standard output and to the print writer.
     * @param out a print writer
     * @param s the text to print
     */
    public static void duoPrint(PrintWriter out, CharSequence s) {
        System.out.print(s);
        out.print(s);
    }

    /**
     * Prints the text and a line separator to standard output and to the
     * print writer.
     * @param out a print writer
     * @param s the text to print
     */
    public static void duoPrintln(PrintWriter out, CharSequence s) {
        duoPrint(out, s + Const.nl);
    }

    /**
     * Returns the current date and time.
     * @return the current date and time
     */
    public static String timeStamp() {
        return new Date().toString();
    }

    /**
     * Returns the duration in seconds, with three decimals.
     * @param nanos a duration in nanoseconds
     * @return the duration in seconds
     */
    public static String elapsedNanos(long nanos) {
        return String.format("%.3f seconds", nanos / 1e9);
    }
}
