/*
 * Pool contract: acquire hands out an object, and release takes one back.
 */
package pka.util.pool2;

public interface ObjectPool {
	Object acquire();

	void release(Object e);
}
