/*
 * An object predicate; an implementation casts inside accept to the type it expects.
 */
package pka.util.heap;

/**
 * Tells whether an object (e.g. a map tile) is wanted.
 */
public interface Filter {
	boolean accept(Object o);
}
