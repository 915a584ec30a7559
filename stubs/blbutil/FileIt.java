/*
 * Small stand-in for the blbutil utility library, written from the calls
 * that package mutation makes; it holds only the members that are called.
 */
package blbutil;

import java.util.Iterator;

/**
 * An iterator over the elements read from a file.
 *
 * @param <E> the type of the elements
 */
public interface FileIt<E> extends Iterator<E> {
}
