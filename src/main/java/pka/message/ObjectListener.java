/*
 * Callback that receives an arbitrary object.
 */
package pka.message;

public interface ObjectListener {
	void accept(Object object);
}
