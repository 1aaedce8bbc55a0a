/*
 * Formats integers into a TextSink and forwards an activity result to a Bluetooth connector;
 * GameActivity registers an instance with registerResult and calls onResult with the result code.
 */
package pka.android.bluetooth;

import android.app.Activity;

import pka.android.net.connect.ConnectionError;
import pka.android.net.connect.bluetooth.BluetoothConnector;
import app.buffer.TextSink;

public final class BluetoothController {
	private BluetoothConnector connector;

	public BluetoothController() {
	}

	// Writes value in decimal, zero-padded to at least size characters (sign included)
	public static void writeInt(TextSink w, int value, int size) {
		boolean minus = value < 0;
		if (minus) {
			w.appendChar('-');
			value = -value;
			size--;
		}

		// div grows to the place value of the leading digit, or of the padded width: 7 with size 3
		// gives div 100 and prints 007; 1234 with size 2 gives div 1000; -5 with size 3 prints '-'
		// then 05.
		int res = value / 10;
		int div = 1;
		for (int n = 1; n < size || res >= div; n++) {
			div *= 10;
		}

		while (div != 0) {
			w.appendChar((char) ('0' + value / div));
			value %= div;
			div /= 10;
		}
	}

	public BluetoothController(BluetoothConnector connector) {
		this.connector = connector;
	}

	public final void onResult(int resultCode) {
		if (resultCode == Activity.RESULT_OK)
			connector.notifyBondedDevices();
		else
			connector.listener.reportFailure(ConnectionError.GENERAL,
					"Bluetooth not enabled");
	}
}
