package pka.util.pool2;

/**
 * Thrown by a pool that has nothing left to hand out and makes no new objects.
 */
public class PoolEmptyException extends RuntimeException {
}
