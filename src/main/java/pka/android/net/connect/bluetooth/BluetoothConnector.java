/*
 * Bluetooth RFCOMM connector. attach registers for the enable-request result and the discovery
 * broadcasts, listen starts an accept thread and lists bonded devices, discover rescans, and
 * connect starts an outgoing connect thread. Both threads and the cancel methods use this object's
 * lock to guard acceptThread, connectThread and connected. Whichever side connects first sets
 * connected, clears its own field and cancels the other side. attach must run before listen or
 * discover, because host is used to start activities. listen must assign the listener before any
 * peer is reported.
 */
package pka.android.net.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import pka.android.lowlevel.DebugLog;
import pka.android.net.connect.ConnectionHandler;
import pka.android.net.connect.ConnectionTarget;
import pka.android.net.connect.Connector;
import pka.android.bluetooth.BluetoothController;
import pka.android.bluetooth.GameActivity;
import pka.android.util.LoaderError;

/**
 * A Connector for bluetooth which establishes a raw bidirectional transmission-channel.
 * <p>
 * "RFCOMM is a connection-oriented, streaming transport over Bluetooth." (Bluetooth-API)
 */
public class BluetoothConnector implements Connector 
{
	/**
	 * Used by both the listening server socket and the outgoing client socket, so two devices only
	 * find each other when both use this value.
	 */
	static final UUID serviceUuid = UUID.fromString("805adb50-d91a-11e0-9572-0800200c9a66");

	/** 
	 * fields that are accessed from connect- and accept-Thread   
	 */
	public ConnectionHandler listener;
	
	/**
	 * Non-null while an accept thread is listening; a thread that finds it null after a failure
	 * treats the failure as a cancel and reports nothing.
	 */
	AcceptThread acceptThread;

	/** synchronized, only one at a time */
	ConnectThread connectThread;

	private GameActivity host;
	
	final BluetoothAdapter adapter;

	private BluetoothController resultRegistry = new BluetoothController(this);

	/** either incoming or outgoing connection is established, supressing callbacks. reset at listen/stop */
	boolean connected = false;
	
	private final BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);

	private int enableRequestCode;

	
	public BluetoothConnector()
	{
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public final void attach(final GameActivity activity)
	{
		this.host = activity;
		
		this.enableRequestCode = activity.registerResult(this.resultRegistry);
		
		final IntentFilter filterFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        activity.registerReceiver(this.discoveryReceiver, filterFound);
		final IntentFilter filterStart = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        activity.registerReceiver(this.discoveryReceiver, filterStart);
        final IntentFilter filterEnd = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(this.discoveryReceiver, filterEnd);
	}

	/**
	 * @param listener a FINISHED listener which is not yet attached ;unless you wish to have a FIRST listener.
	 */
	@Override
	public final void listen(final ConnectionHandler listener)
	{
		assert this.listener == null;
		assert listener != null;

		this.listener = listener;

		this.connected = false;
		// With Bluetooth off, the enable request is sent and nothing else is started in this call.
		if(ensureEnabled())
		{
			synchronized(this)
			{
				// Checked under the lock because a connecting thread may set connected
				// concurrently; a repeated listen while a thread still runs opens no second server
				// socket.
				if(this.connected)
					DebugLog.logWarn("BluetoothConnector.startAcceptThread(): already established => ignore");
				
				else if(this.acceptThread == null)
				{
					try
					{
						this.acceptThread = new AcceptThread(this);
						this.acceptThread.start();
					}
					catch(final IOException e)
					{
						throw new LoaderError(e);
					}
					// Runs only after listener is assigned, because each bonded device is passed
					// to it.
					notifyBondedDevices();
				}
			} // sync
		}// enabled
	}

	@Override
	public final void stop()
	{
		assert this.listener != null;

		// Each cancel closes its socket and nulls its field under the lock, so the blocked
		// thread's resulting IOException is not reported as a failure.
		cancelConnect();
		cancelAccept();

		Log.d("sphdeb", "BluetoothConnector.cancelDiscovery");
		this.adapter.cancelDiscovery();

		// Cleared after the threads are cancelled; the discovery receiver drops broadcasts while
		// this is null.
		this.listener = null;
		this.connected = false;
	}

	@Override
	public final void discover()
	{
		if(ensureEnabled())
		{
			Log.d("sphdeb", "BluetoothConnector.doDiscovery() ");
			
			notifyBondedDevices();

			Log.d("sphdeb", "BluetoothConnector.cancelDiscovery");
			// Cancelling first restarts a scan that is already running.
			this.adapter.cancelDiscovery();
			boolean ok = this.adapter.startDiscovery();
			if(!ok)
				DebugLog.logWarn("BluetoothConnector.startDiscovery(): startDiscovery returns false");

			// Asks the user to make this device discoverable for 30 seconds, so other players'
			// scans can find it.
			if(this.adapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
			{
				final Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30);
				this.host.startActivity(discoverableIntent);
			}
		}// enabled
	}
	
	public final void cancelDiscovery()
	{
		Log.d("sphdeb", "BluetoothConnector.cancelDiscovery");
		this.adapter.cancelDiscovery();
	}
	
	@Override
	public final void connect(final ConnectionTarget peer)
	{
		final BluetoothPeer peer2 = (BluetoothPeer)peer;
		this.adapter.cancelDiscovery();

		final BluetoothDevice device = this.adapter.getRemoteDevice(peer2.device.getAddress());

		synchronized(this)
		{
			// Only one outgoing attempt runs at a time: any previous one is cancelled before the
			// new thread starts.
			cancelConnect();
			if(this.connected)
			{
				DebugLog.logWarn("connect: already established => ignored"); 
				
			}
			else
			{
				this.connectThread = new ConnectThread(this, device);
				this.connectThread.start();
			}
		}
	}

	public final void cancelConnect()
	{
		synchronized(this)
		{
			// Closing the socket unblocks a pending connect, and nulling the field under the same
			// lock makes that thread skip its failure report.
			if(this.connectThread != null)
			{
				final ConnectThread thread = this.connectThread;
				try
				{
					thread.socket.close();
				}
				catch(final IOException e)
				{
					DebugLog.logErrorMessage("close() of connect socket failed", e);
				}
				this.connectThread = null;
			}
		}
	}

	final void cancelAccept()
	{
		synchronized(this)
		{
			if(this.acceptThread != null)
			{
				final AcceptThread thread = this.acceptThread;
				Log.d("sphdeb", "cancel " + thread);
				try
				{
					thread.serverSocket.close();
				}
				catch(final IOException e)
				{
					DebugLog.logErrorMessage("close() of server failed", e);
				}
				this.acceptThread = null;
			}
		}
	}

	public final void notifyBondedDevices()
	{
		final Set<BluetoothDevice> list = this.adapter.getBondedDevices();
		for(BluetoothDevice dev : list)
		{
			this.listener.addPeer(new BluetoothPeer(dev));
		}
	}

	
	/** @return - true if bluetooth is active. if false, sends an intent to enable it. */
	private boolean ensureEnabled()
	{
		if (!this.adapter.isEnabled())
		{
			Log.d("sphdeb", "BluetoothConnector.checkAdapterEnabled(): bluetooth not enabled => start enable-activity");

			final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The user's answer comes back through the result handler registered in attach under
			// enableRequestCode.
			this.host.startActivityForResult(enableBtIntent, this.enableRequestCode);
			return false;
		}
		return true;
	}
}
