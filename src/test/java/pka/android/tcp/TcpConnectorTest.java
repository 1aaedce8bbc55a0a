/*
 * Runs two activities in one process over loopback. The host's connect screen starts listening
 * through the Wi-Fi option, and a second activity connects to the host's port with its own
 * TcpConnector. The first test polls both GameSessions until they have loaded and the colour
 * handoff is done, then checks the roles, that the next frame shows the session, and that the UDP
 * port is free again. The second test connects where nothing listens and follows the failure text
 * back to the main menu. The 30-second timeouts bound every polling loop.
 */
package pka.android.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.quavezo.ruyudeshuiha.GameSession;
import com.quavezo.ruyudeshuiha.MultiplayerScreen;
import com.quavezo.ruyudeshuiha.RoboticPlanetActivity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import pka.android.net.connect.ConnectionHandler;
import start.Walk;

/**
 * Two program instances on loopback: the host listens through the Wi-Fi option, the other side
 * connects to it with a TcpTarget, and both pass the setup handshake of GameSession.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TcpConnectorTest {
	@Test(timeout = 30000)
	public void hostAndPeerConnectOnLoopbackAndAgreeOnTheSetup() throws Exception {
		// the start: the activity, its surface and a clock that runs (GameSession calibrates by it)
		Walk walk = new Walk(new PrintStream(OutputStream.nullOutputStream()));
		// Output goes to a null stream, so nothing the walk prints is kept. The finally block
		// stops the walk even when an assertion fails.
		walk.start();
		try {
			RoboticPlanetActivity host = walk.activity;
			// discovery broadcasts go to the address the Wi-Fi service reports: keep them on loopback
			DhcpInfo dhcp = new DhcpInfo();
			dhcp.ipAddress = 0x0100007F;
			dhcp.netmask = 0x000000FF;
			Shadows.shadowOf((WifiManager) host.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
			// The host shows the connect screen and draws one frame; the Wi-Fi option tap then
			// starts its listening.
			MultiplayerScreen hostScreen = open(host);
			walk.step("frames 1");
			walk.step("tap WifiOption");

			// the other program instance
			RoboticPlanetActivity peer = Robolectric.buildActivity(RoboticPlanetActivity.class).setup().get();
			// The peer activity has no walk, so no frames are driven for it; only its session
			// state is read.
			MultiplayerScreen peerScreen = open(peer);
			// its listener cannot bind the port the host holds on this one address, so it only connects
			TcpConnector peerConnector = (TcpConnector) peer.createComponent(TcpConnector.class);
			// The handler ties this connector to peerScreen, whose connected flag is asserted
			// below.
			peerConnector.listener = new ConnectionHandler(peerScreen);
			// what LevelSlotList does with the device tapped in the list
			peerConnector.connect(new TcpTarget(InetAddress.getByName("127.0.0.1"), TcpConnector.CONNECT_PORT, "host"));

			GameSession a = host.session, b = peer.session;
			// each side's status reaches the other's PeerEventHandler; the server then hands the
			// client its colour
			while (!(a.loaded && b.loaded && get(a, "turnCounter") + get(b, "turnCounter") == 1))
				Thread.sleep(20);
			assertTrue(hostScreen.connected && peerScreen.connected);
			assertFalse(a.incompatible || b.incompatible);
			// exactly one side serves, and it keeps colour 0
			assertEquals(1, get(a, "serverSide") + get(b, "serverSide"));
			assertEquals(0, get(get(a, "serverSide") == 1 ? a : b, "turnCounter"));
			// the next frame shows the session and leaves the connect screen, which stops
			// listening and discovery: the port is free for the next visit
			walk.frames(1);
			assertEquals(a, walk.scene());
			// Binding the UDP socket throws if anything still holds the port, so opening and
			// closing it at once is the whole check.
			new DatagramSocket(TcpConnector.CONNECT_PORT).close();
			// Both connections are closed so no socket outlives the test.
			a.connection.close();
			b.connection.close();
		} finally {
			walk.stop();
		}
	}

	@Test(timeout = 30000)
	public void aRefusedConnectShowsTheFailureAndLeavesAfterTwoSeconds() throws Exception {
		Walk walk = new Walk(new PrintStream(OutputStream.nullOutputStream()));
		walk.start();
		try {
			MultiplayerScreen screen = open(walk.activity);
			walk.step("frames 1");
			TcpConnector connector = (TcpConnector) walk.activity.createComponent(TcpConnector.class);
			connector.listener = new ConnectionHandler(screen);
			// nothing listens on this machine
			connector.connect(new TcpTarget(InetAddress.getByName("127.0.0.1"), TcpConnector.CONNECT_PORT, "gone"));
			// Polls until the screen sets timeoutAt. By then the failure text must already be the
			// menu's current item.
			while (screen.timeoutAt == 0)
				Thread.sleep(20);
			assertEquals(screen.multiplayerMenu.failureText, screen.multiplayerMenu.rootGroup.current);
			assertFalse(screen.connected);
			// 2100 ms passes the two-second wait, and the two frames let the screen act on it.
			walk.step("wait 2100");
			walk.step("frames 2");
			assertEquals(walk.activity.mainMenu, walk.scene());
		} finally {
			walk.stop();
		}
	}

	/** As MultiplayerButton opens the connect screen for a new game. */
	private static MultiplayerScreen open(RoboticPlanetActivity activity) {
		MultiplayerScreen screen = activity.connectorScreen;
		screen.pendingSlot = -1;
		activity.renderer.setScene(screen);
		return screen;
	}

	/**
	 * Reads a declared GameSession field, private or not. A Boolean becomes 1 or 0 so flags can be
	 * summed, an Integer is unboxed, and any other type fails with ClassCastException.
	 */
	private static int get(GameSession session, String field) throws Exception {
		java.lang.reflect.Field f = GameSession.class.getDeclaredField(field);
		f.setAccessible(true);
		Object v = f.get(session);
		return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : (Integer) v;
	}
}
