/*
 * Wraps a connected java.net.Socket as a Connection; the getters return the socket's own streams,
 * which closing the socket also closes.
 */
package pka.android.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import pka.android.net.connect.Connection;

/**
 * A connected TCP socket; its streams are used as they are, without buffering.
 */
final class SocketConnection implements Connection
{
	private final Socket socket;

	SocketConnection(Socket socket)
	{
		this.socket = socket;
	}

	@Override
	public final InputStream getInputStream() throws IOException
	{
		return this.socket.getInputStream();
	}

	@Override
	public final OutputStream getOutputStream() throws IOException
	{
		return this.socket.getOutputStream();
	}

	@Override
	public final void close()
	{
		// A failed close is swallowed, so shutdown paths need no try block of their own.
		try
		{
			this.socket.close();
		} catch (IOException e)
		{
		}
	}
}
