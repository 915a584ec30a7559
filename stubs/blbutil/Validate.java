/*
 * Small stand-in for the blbutil utility library, written from the calls
 * that package mutation makes; it holds only the members that are called.
 */
package blbutil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Class {@code Validate} parses and checks {@code key=value} command-line
 * arguments.  Each {@code *Arg} method removes its key from the map.
 */
public final class Validate {

    private Validate() {
        // private constructor prevents instantiation of this class
    }

    /**
     * Returns a map from each argument's key to its value.
     * @param args arguments of the form {@code key=value}
     * @param delim the character between key and value
     * @return a map from key to value
     * @throws IllegalArgumentException if an argument lacks the delimiter
     * or a key is repeated
     */
    public static Map<String, String> argsToMap(String[] args, char delim) {
        Map<String, String> map = new HashMap<>();
        for (String arg : args) {
            int i = arg.indexOf(delim);
            if (i < 0) {
                throw new IllegalArgumentException(
                        "ERROR: missing '" + delim + "' in argument: " + arg);
            }
            String key = arg.substring(0, i);
            if (map.put(key, arg.substring(i + 1)) != null) {
                throw new IllegalArgumentException(
                        "ERROR: duplicate argument: " + key);
            }
        }
        return map;
    }

    /**
     * Removes the key and returns its value.
     * @param key the key
     * @param map a map from key to value
     * @param required whether the key must be present
     * @param dflt the value returned when the key is absent
     * @param possibleValues the permitted values, or null for any value
     * @return the value, or {@code dflt} if the key is absent
     * @throws IllegalArgumentException if a required key is missing or
     * the value is not permitted
     */
    public static String stringArg(String key, Map<String, String> map,
            boolean required, String dflt, String[] possibleValues) {
        String value = value(key, map, required);
        if (value == null) {
            return dflt;
        }
        if (possibleValues != null
                && !Arrays.asList(possibleValues).contains(value)) {
            throw invalid(key, value);
        }
        return value;
    }

    /**
     * Removes the key and returns its value.
     * @param key the key
     * @param map a map from key to value
     * @param required whether the key must be present
     * @param dflt the value returned when the key is absent
     * @param min the minimum permitted value
     * @param max the maximum permitted value
     * @return the value, or {@code dflt} if the key is absent
     * @throws IllegalArgumentException if a required key is missing or the
     * value is not an integer in {@code [min, max]}
     */
    public static int intArg(String key, Map<String, String> map,
            boolean required, int dflt, int min, int max) {
        String value = value(key, map, required);
        if (value == null) {
            return dflt;
        }
        try {
            int i = Integer.parseInt(value);
            if (i >= min && i <= max) {
                return i;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw invalid(key, value);
    }

    /**
     * Removes the key and returns its value.
     * @param key the key
     * @param map a map from key to value
     * @param required whether the key must be present
     * @param dflt the value returned when the key is absent
     * @param min the minimum permitted value
     * @param max the maximum permitted value
     * @return the value, or {@code dflt} if the key is absent
     * @throws IllegalArgumentException if a required key is missing or the
     * value is not a number in {@code [min, max]}
     */
    public static double doubleArg(String key, Map<String, String> map,
            boolean required, double dflt, double min, double max) {
        String value = value(key, map, required);
        if (value == null) {
            return dflt;
        }
        try {
            double d = Double.parseDouble(value);
            if (d >= min && d <= max) {
                return d;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw invalid(key, value);
    }

    private static String value(String key, Map<String, String> map,
            boolean required) {
        String value = map.remove(key);
        if (value == null && required) {
            throw new IllegalArgumentException(
                    "ERROR: missing required argument: " + key);
        }
        return value;
    }

    private static IllegalArgumentException invalid(String key, String value) {
        return new IllegalArgumentException(
                "ERROR: invalid value: " + key + "=" + value);
    }

    /**
     * Returns the file with the specified name.
     * @param name a file name, or null
     * @return the file, or null if {@code name == null}
     * @throws IllegalArgumentException if no such file exists
     */
    public static File getFile(String name) {
        if (name == null) {
            return null;
        }
        File file = new File(name);
        if (!file.exists()) {
            throw new IllegalArgumentException(
                    "ERROR: file does not exist: " + name);
        }
        return file;
    }

    /**
     * Checks that no keys are left in the map.
     * @param map a map from key to value
     * @throws IllegalArgumentException if the map is not empty
     */
    public static void confirmEmptyMap(Map<String, String> map) {
        if (!map.isEmpty()) {
            throw new IllegalArgumentException(
                    "ERROR: unrecognized arguments: " + map.keySet());
        }
    }
}
