/*
 * Wraps a Bluetooth device as a connection target, reading the device name once at construction
 * for the peer list.
 */
package pka.android.net.connect.bluetooth;

import android.bluetooth.BluetoothDevice;

import pka.android.net.connect.ConnectionTarget;

public final class BluetoothPeer implements ConnectionTarget
{
	BluetoothDevice device;

	private String name;

	public BluetoothPeer(BluetoothDevice device)
	{
		this.device = device;
		this.name = device.getName();
	}
	
	@Override
	public final String getName()
	{
		return this.name;
	}

	@Override
	public final String toString()
	{
		return super.toString();
	}
}
