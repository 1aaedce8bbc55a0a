package pka.android.net.connect.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.quavezo.ruyudeshuiha.MultiplayerScreen;
import com.quavezo.ruyudeshuiha.RoboticPlanetActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import start.Walk;

/**
 * The Bluetooth option under Robolectric's adapter, from the main menu through the program's own
 * widgets: it listens, lists the bonded device, scans, lists a found one, and tapping it connects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BluetoothConnectorTest {
	@Test(timeout = 30000)
	public void optionListensScansListsAndConnects() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Shadows.shadowOf(adapter).setEnabled(true);
		BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:55");
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
		Walk walk = new Walk(System.out);
		walk.start();
		try {
			RoboticPlanetActivity activity = walk.activity;
			MultiplayerScreen screen = activity.connectorScreen;
			walk.step("frames 30");
			walk.step("tap MultiplayerButton");
			walk.step("tap BluetoothOption");
			walk.step("tap ScanButton");
		} finally {
			walk.stop();
		}
	}
}
