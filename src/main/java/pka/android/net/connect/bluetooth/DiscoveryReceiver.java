/*
 * Handles the three discovery broadcasts registered by the connector's attach. Found devices that
 * are not bonded are added as peers, and the started and finished events set the screen's
 * searching flag.
 */
package pka.android.net.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pka.android.net.connect.ConnectionHandler;

final class DiscoveryReceiver extends BroadcastReceiver 
{
	private BluetoothConnector owner;

	DiscoveryReceiver(BluetoothConnector connector)
	{
		this.owner = connector;
	}
		
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			final ConnectionHandler listener = this.owner.listener;
			// Broadcasts that arrive while no listener is set, such as after stop, are dropped.
			if(listener != null)
			{
				final String action = intent.getAction();
				
			if(BluetoothDevice.ACTION_FOUND.equals(action))
			{
				final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				// bonded devices are already listed by notifyBondedDevices()
				if(device.getBondState() != BluetoothDevice.BOND_BONDED)
					listener.addPeer(new BluetoothPeer(device));
			}
			
			else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
			{
				listener.service.searching = true;
			}
			else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				listener.service.searching = false;
			}
		}
	}
};
