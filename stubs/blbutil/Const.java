/*
 * Small stand-in for the blbutil utility library, written from the calls
 * that package mutation makes; it holds only the members that are called.
 */
package blbutil;

/**
 * Class {@code Const} holds constants used by the program.
 */
public final class Const {

    /** The system line separator. */
    public static final String nl = System.lineSeparator();

    private Const() {
        // private constructor prevents instantiation of this class
    }
}
