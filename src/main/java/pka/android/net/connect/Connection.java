/*
 * The common contract behind BluetoothConnection and SocketConnection: callers read and write
 * through the two streams and call close when done, and either stream getter may throw
 * IOException.
 */
package pka.android.net.connect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An established two-way link to the peer, as handed to ConnectionHandler.onConnected. Both
 * streams are unbuffered, so each message written reaches the peer at once.
 */
public interface Connection
{
	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	/**
	 * Closes both streams; failures are ignored.
	 */
	void close();
}
