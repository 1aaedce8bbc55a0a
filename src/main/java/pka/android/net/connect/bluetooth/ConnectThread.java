package pka.android.net.connect.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

import pka.android.lowlevel.DebugLog;
import pka.android.net.connect.ConnectionError;

/**
 * This thread runs while attempting to make an outgoing connection
 * with a device. It runs straight through; the connection either
 * succeeds or fails.
 */
final class ConnectThread extends Thread
{
	private BluetoothConnector owner;
	
	final BluetoothSocket socket;

	public ConnectThread(final BluetoothConnector connector, final BluetoothDevice device)
	{
		this.owner = connector;
		// Use a temporary object that is later assigned to the final socket field
		BluetoothSocket tmp = null;

		// Get a BluetoothSocket for a connection with the
		// given BluetoothDevice
		try
		{
			tmp = device.createRfcommSocketToServiceRecord(BluetoothConnector.serviceUuid);
		}
		catch(final IOException e)
		{
			DebugLog.logErrorMessage("create() failed", e);
		}
		this.socket = tmp;
	}

	@Override
	public final void run()
	{
		Log.d("sphdeb", "BEGIN ConnectThread");
		this.setName("ConnectThread");

		// Discovery is stopped first, because an active discovery slows connection attempts.
		this.owner.adapter.cancelDiscovery();

		if(this.socket == null)
		{
			synchronized(this.owner)
			{
				if(this.owner.connectThread != null)
				{
					this.owner.connectThread = null;
					this.owner.listener.reportFailure(ConnectionError.CONNECT, "create() failed");
				}
			}
			return;
		}

		// Make a connection to the BluetoothSocket
		try
		{
			// Blocks until connected or an exception, including the one caused by cancelConnect
			// closing the socket.
			this.socket.connect();
			
			// Reset the ConnectThread because we're done
			synchronized(this.owner)
			{
				// in case there is still an acceptor-thread => cancel it
				if(this.owner.connectThread != null && this.owner.connected == false)
				{
					this.owner.connected = true;
					this.owner.connectThread = null;

					// Closes the server socket so the accept thread ends without reporting.
					this.owner.cancelAccept();
					this.owner.cancelDiscovery();
					
					this.owner.listener.onConnected(new BluetoothConnection(this.socket));
				}
				else
				{
					Log.d("sphdeb", "BluetoothConnector.onConnected(): ignored  (already est=" + this.owner.connected + ")");
					
					try
					{
						this.socket.close();
					}
					catch(IOException closeEx)
					{
					}
				}
			}
		}
		catch(final IOException e)
		{
			Log.d("sphdeb", "Connect: " + e);
			
			try
			{
				this.socket.close();
			}
			catch(IOException e2)
			{
				DebugLog.logErrorMessage("unable to close() socket during connection failure", e2);
			}

			synchronized(this.owner)
			{
				//    - don't report when already cancelled
				//    - also don't set to null on cancel
				if(this.owner.connectThread != null)
				{
					this.owner.connectThread = null;

					// Called while holding the connector's lock.
					this.owner.listener.reportFailure(ConnectionError.CONNECT, e.toString());
				}
			}
		}
		Log.d("sphdeb", "END ConnectThread");
	}
}
