package pka.android.net.connect.bluetooth;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

import pka.android.net.connect.ConnectionError;

/**
 * This thread runs while listening for incoming connections. It behaves
 * like a server-side client. It keeps accepting until the server socket
 * fails or is closed.
 */
final class AcceptThread extends Thread
{
	// The local server socket
	final BluetoothServerSocket serverSocket;
	
	final BluetoothConnector owner;

	/**
	 * Creates the listening socket here, so a failure throws before the thread starts.
	 */
	public AcceptThread(final BluetoothConnector connector) throws IOException
	{
		BluetoothServerSocket bTmp = null;
		this.owner = connector;

		// Create a new listening server socket
		bTmp = connector.adapter.listenUsingRfcommWithServiceRecord("BluetoothConnector", BluetoothConnector.serviceUuid);

		this.serverSocket = bTmp;

		this.setName("BT-Accept");
	}

	@Override
	public final void run()
	{
		Log.d("sphdeb", "BEGIN AcceptThread" + this);

		this.setName("AcceptThread");

		while(true)
		{
			final BluetoothSocket socket;
			try
			{
				// This is a blocking call and will only return on a
				// successful connection or an exception
				socket = this.serverSocket.accept();
			}
			catch(final IOException e)
			{
				// A null acceptThread means cancelAccept closed the socket on purpose. Only an
				// unexpected error is reported.
				synchronized(this.owner)
				{
					if(this.owner.acceptThread != null)
					{
						// unexpected ERROR
						
						this.owner.acceptThread = null;
						// Called while holding the connector's lock.
						this.owner.listener.reportFailure(ConnectionError.ACCEPT, e.toString());
					}
					// else => it was cancelled: no reaction
				}

				try
				{
					this.serverSocket.close();
				}
				catch(final Exception e2)
				{
				}
				break;
			}

			// If a connection was accepted
			this.owner.adapter.cancelDiscovery();

			synchronized(this.owner)
			{
				// in case there is still a connection-try => cancel it
				if(this.owner.acceptThread != null && this.owner.connected == false)
				{
					this.owner.connected = true;
					this.owner.acceptThread = null;

					// Re-enters the same monitor, which Java allows.
					this.owner.cancelConnect();
					this.owner.cancelDiscovery();
					
					// After a success the loop keeps accepting. Later connections find
					// acceptThread null and are closed.
					this.owner.listener.onConnected(new BluetoothConnection(socket));
				}
				else
				{
					Log.d("sphdeb", "BluetoothConnector.onAccepted(): ignored  (already est=" + this.owner.connected + ")");
					
					try
					{
						socket.close();
					}
					catch(IOException closeEx)
					{
					}
				}
			}
		}
		Log.d("sphdeb", "END AcceptThread");
	}
}
