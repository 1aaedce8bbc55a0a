package pka.android.net.connect;

import pka.android.bluetooth.GameActivity;

/**
 * specifies the basic operations for client->server multiplayer connection.
 */
public interface Connector
{
	/**
	 * Call before listen or discover; the Bluetooth implementation uses the activity to start
	 * intents.
	 */
	void attach(final GameActivity gameActivity);

	/**
	 * must be called by host to stop listening immediately.
	 */
	void stop();
	/**
	 * The handler receives peers and connection results until stop.
	 */
	void listen(ConnectionHandler listener);

	/**
	 * may update the client-list.
	 */
	void discover();

	void connect(ConnectionTarget peer);
}
