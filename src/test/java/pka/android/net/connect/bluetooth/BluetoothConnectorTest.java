/*
 * Drives the multiplayer connect screen through a Walk over Robolectric's Bluetooth shadows. The
 * first test enables the adapter with one bonded device, taps the Bluetooth option, scans, reports
 * a found device by broadcast, connects to it, echoes the session's status back over the shadow
 * socket and waits for the session scene. The second test disables the adapter and answers the
 * enable request with a cancel. Steps that cross threads are followed by polling loops bounded
 * only by the 30-second timeouts, and the walk is always stopped in a finally block.
 */
package pka.android.net.connect.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.quavezo.ruyudeshuiha.MultiplayerScreen;
import com.quavezo.ruyudeshuiha.RoboticPlanetActivity;

import android.bluetooth.BluetoothSocket;

import com.quavezo.ruyudeshuiha.GameSession;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import start.Walk;

/**
 * The Bluetooth option under Robolectric's adapter, chosen in the connect screen's own dialog: it listens, lists the bonded device, scans, lists a found one, and connecting to it (as a
 * tap on the list does) hands the RFCOMM socket to the setup session.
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
		// The walk's printed output is discarded.
		Walk walk = new Walk(new PrintStream(OutputStream.nullOutputStream()));
		walk.start();
		try {
			RoboticPlanetActivity activity = walk.activity;
			MultiplayerScreen screen = open(walk);
			walk.step("tap BluetoothOption");
			// Tapping the option switches the screen to Bluetooth, starts the accept thread and
			// lists the bonded device as the only entry.
			assertTrue(screen.useBluetooth);
			// The connector is read by field name through reflection.
			BluetoothConnector connector = (BluetoothConnector) field(screen, MultiplayerScreen.class, "connection");
			assertTrue(connector.acceptThread.isAlive());
			assertEquals(1, screen.discoveredCount);
			assertEquals(bonded.getAddress(), ((BluetoothPeer) screen.devices[0]).device.getAddress());

			// what ScanButton does; the system then reports the scan and a device in range
			screen.discoveredCount = 0;
			connector.discover();
			assertTrue(adapter.isDiscovering());
			BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
			activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
			activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
			// One frame runs between the broadcasts and the checks; the found device then sits
			// after the bonded one.
			walk.frames(1);
			assertTrue(screen.searching);
			assertEquals(2, screen.discoveredCount);
			assertEquals(found.getAddress(), ((BluetoothPeer) screen.devices[1]).device.getAddress());

			// what LevelSlotList does with the device tapped
			connector.connect(screen.devices[1]);
			GameSession session = activity.session;
			// Connecting completes on another thread, so the test polls every 20 ms until both the
			// screen and the session see the connection.
			while (!(screen.connected && session.connection != null))
				Thread.sleep(20);
			assertTrue(session.connection instanceof BluetoothConnection);
			assertEquals(null, connector.acceptThread);
			// the session's status went out on the RFCOMM socket; echoed back, it reaches the
			// session's own handshake as the peer's (an equal roll: this side does not serve)
			ShadowBluetoothSocket socket = Shadows.shadowOf(
					(BluetoothSocket) field(session.connection, BluetoothConnection.class, "socket"));
			// The 28 bytes the session sent are read from the socket's output sink and fed back
			// unchanged, and then the feeder is closed.
			byte[] status = new byte[28];
			new DataInputStream(socket.getOutputStreamSink()).readFully(status);
			socket.getInputStreamFeeder().write(status);
			socket.getInputStreamFeeder().close();
			while (!session.loaded)
				Thread.sleep(20);
			assertFalse(session.incompatible);
			// the next frame shows the session and leaves the connect screen, which stops the connector
			walk.frames(1);
			assertEquals(session, walk.scene());
			// Leaving the connect screen ends discovery and drops the connector's listener.
			assertFalse(adapter.isDiscovering());
			assertEquals(null, connector.listener);
			session.connection.close();
		} finally {
			walk.stop();
		}
	}

	@Test(timeout = 30000)
	public void refusingToEnableBluetoothShowsTheFailure() throws Exception {
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Walk walk = new Walk(new PrintStream(OutputStream.nullOutputStream()));
		walk.start();
		try {
			MultiplayerScreen screen = open(walk);
			walk.step("tap BluetoothOption");
			// With the adapter disabled, tapping the option starts no accept thread.
			assertEquals(null, ((BluetoothConnector) field(screen, MultiplayerScreen.class, "connection")).acceptThread);
			// the system's enable dialog answers "no"
			Shadows.shadowOf(walk.activity).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
					Activity.RESULT_CANCELED, null);
			// The cancelled result leaves the menu's root group showing its failure dialog.
			assertEquals(screen.multiplayerMenu.failureDialog, screen.multiplayerMenu.rootGroup.current);
		} finally {
			walk.stop();
		}
	}

	/** As MultiplayerButton opens the connect screen for a new game. */
	private static MultiplayerScreen open(Walk walk) {
		MultiplayerScreen screen = walk.activity.connectorScreen;
		// The screen is made the renderer's scene, and one frame runs before it is returned.
		screen.pendingSlot = -1;
		walk.activity.renderer.setScene(screen);
		walk.frames(1);
		return screen;
	}

	private static Object field(Object owner, Class<?> c, String name) throws Exception {
		// getDeclaredField looks on the given class, so a field declared there is found even when
		// owner is a subclass instance; setAccessible opens it for reading.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
