/*
 * Wraps a connected BluetoothSocket so the connect layer can treat it like any Connection: each
 * getter returns the socket's own stream, and close shuts the socket.
 */
package pka.android.net.connect.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pka.android.net.connect.Connection;

/**
 * A connected RFCOMM socket; its streams are used as they are, without buffering.
 */
final class BluetoothConnection implements Connection
{
	private final BluetoothSocket socket;

	BluetoothConnection(BluetoothSocket socket)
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
		// An IOException from close is dropped, so callers can close during cleanup without
		// handling it.
		try
		{
			this.socket.close();
		} catch (IOException e)
		{
		}
	}
}
