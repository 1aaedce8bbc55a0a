/*
 * A single-method factory; MotionEventFactory implements it to make MotionEventData objects.
 */
package pka.util.factory;

/**
 * Makes a new object each call, e.g. for a pool that has run empty.
 */
public interface ObjectFactory {
   Object create();
}
