/*
 * Small stand-in for the blbutil utility library, written from the calls
 * that package mutation makes; it holds only the members that are called.
 */
package blbutil;

/**
 * Class {@code StringUtil} splits strings into fields.
 */
public final class StringUtil {

    private StringUtil() {
        // private constructor prevents instantiation of this class
    }

    /**
     * Returns the white-space delimited fields of the trimmed string. At most
     * {@code limit} fields are returned, and the last field holds the rest
     * of the string.
     * @param s a string
     * @param limit the maximum number of fields
     * @return the fields of the trimmed string
     * @throws NullPointerException if {@code s == null}
     */
    public static String[] getFields(String s, int limit) {
        return s.trim().split("\\s+", limit);
    }
}
