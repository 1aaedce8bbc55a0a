/*
 * Callback that receives each delivered Message.
 */
package pka.message;

public interface MessageListener {
	void onMessage(Message message);
}
