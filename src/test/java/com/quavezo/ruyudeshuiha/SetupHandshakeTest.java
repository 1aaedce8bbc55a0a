/*
 * Drives the multiplayer setup handshake from start to finish inside a Robolectric-hosted Walk.
 * Each case sets this side's pending savegame slot on the connect screen and hands the screen a
 * Connection whose input is a pipe. It then writes a peer status into that pipe through a
 * ClientSender encoding with RemoteMessageOutput, and the session decides the server side, the
 * load, incompatibility or an abort. Each test must call start first and stop the walk in its
 * finally block, because handshake reaches everything through walk.activity.
 */
package com.quavezo.ruyudeshuiha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.net.message.ClientSender;
import app.net.message.CoreMessageTable;

import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.RemoteMessageOutput;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pka.android.net.connect.Connection;
import pka.android.net.connect.ConnectionHandler;
import pka.io.Codec;
import pka.message.MessageType;
import start.Walk;

/**
 * The setup handshake as a connection joins it: the connect screen hands the connection to
 * GameSession, whose status goes out while the peer's status (sent by the peer's ClientSender)
 * comes in through the session's reader to PeerEventHandler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SetupHandshakeTest {
	/**
	 * Replaced by start in every test and stopped in its finally block, so no activity or session
	 * carries over between tests.
	 */
	private Walk walk;
	/** The unlocked level count the peer's status carries. */
	private int peerLevels;

	@Test(timeout = 60000)
	public void savegameThenBenchmarkThenRollChoosesTheServer() throws Exception {
		start();
		try {
			// a savegame serves, whatever the benchmarks say
			assertTrue(handshake(0, 2, false, 1, 0).serverSide);
			// The peer offers a savegame, so this side is the client although its own benchmark is
			// one higher than the peer's.
			assertFalse(handshake(-1, 2, true, -1, 0).serverSide);
			// without one, the faster side serves, whatever the rolls say
			assertTrue(handshake(-1, 2, false, -1, 1).serverSide);
			// an equal benchmark goes to the higher roll
			GameSession client = handshake(-1, 2, false, 0, 1);
			// The benchmarks are equal and the peer rolled one higher, so the peer serves; the
			// session must also have loaded without an incompatibility.
			assertFalse(client.serverSide);
			assertTrue(client.loaded && !client.incompatible);
		} finally {
			walk.stop();
		}
	}

	@Test(timeout = 60000)
	public void twoSavegamesAbortAndAnotherVersionIsIncompatible() throws Exception {
		start();
		try {
			GameSession both = handshake(0, 2, true, 0, 0);
			// Both sides hold a savegame, so the handshake aborts: the connection is cleared and
			// nothing loads, which is what ends the polling in handshake.
			assertNull(both.connection);
			assertFalse(both.loaded);
			// One frame lets the renderer switch back to the main menu after the abort.
			walk.frames(1);
			assertEquals(walk.activity.mainMenu, walk.scene());

			// Version 3 against the version 2 that every other case uses, so the session is
			// flagged incompatible and the menu's background shows incompatibleLabel.
			GameSession other = handshake(-1, 3, false, 0, 0);
			assertTrue(other.incompatible && !other.loaded);
			assertEquals(other.menu.incompatibleLabel, other.menu.background.current);
		} finally {
			walk.stop();
		}
	}

	@Test(timeout = 60000)
	public void thePeersUnlockedLevelsAreUnlockedHereToo() throws Exception {
		start();
		try {
			// The local count starts at 2, below the peer's 6, so a rise to 6 can only come from
			// the handshake.
			ClientSettings.instance.levels[0] = 2;
			// handshake reads this field when it builds the peer's status; the other tests leave
			// it at 0.
			peerLevels = 6;
			handshake(-1, 2, false, 1, 0);
			assertEquals(6, ClientSettings.instance.levels[0]);
		} finally {
			walk.stop();
		}
	}

	private void start() {
		// The walk's console output goes to a null stream and is discarded.
		walk = new Walk(new PrintStream(OutputStream.nullOutputStream()));
		walk.start();
	}

	/**
	 * Connects with this side continuing slot (-1: none), then the peer sends its status with
	 * version, its savegame offer, and a benchmark and roll that differ from this side's by the
	 * given signs. Returns the session once the status is handled.
	 */
	private GameSession handshake(int slot, int version, boolean peerSavegame, int benchmark, int roll)
			throws Exception {
		MultiplayerScreen screen = walk.activity.connectorScreen;
		// The pending slot is set before the connect screen becomes current, and one frame runs so
		// the screen is active before the connection arrives.
		screen.pendingSlot = slot;
		walk.activity.renderer.setScene(screen);
		walk.frames(1);
		PipedOutputStream peer = new PipedOutputStream();
		// A 65536-byte pipe buffer holds the whole peer status, so writing it from the test thread
		// need not wait on the session's reader.
		InputStream in = new PipedInputStream(peer, 1 << 16);
		// The session reads only the pipe; its own status goes to a null stream, and close shuts
		// the pipe's input and ignores any IOException.
		new ConnectionHandler(screen).onConnected(new Connection() {
			public InputStream getInputStream() {
				return in;
			}

			public OutputStream getOutputStream() {
				return OutputStream.nullOutputStream();
			}

			public void close() {
				try {
					in.close();
				} catch (java.io.IOException e) {
				}
			}
		});
		// onConnected has created the session on the activity by this point, so its benchmark and
		// roll can serve as the base for the peer's values.
		GameSession session = walk.activity.session;
		RemoteMessageOutput out = new RemoteMessageOutput(new Codec((byte) 0));
		// The peer's encoder writes into the pipe's writing end, which feeds the session's input
		// stream.
		out.open(peer);
		ClientSender sender = new ClientSender();
		sender.outputSink = new MessageRegistry(10, new MessageType[][] {CoreMessageTable.types});
		sender.inputHandler = out;
		// The peer's benchmark and roll are this side's plus the offsets; for example a benchmark
		// of 1 makes the peer's score exactly one higher.
		sender.sendStatus(version, false, peerLevels, peerSavegame,
				session.benchmarkScore + benchmark, session.randomRoll + roll);
		// The flush hands the written bytes to the pipe so that the session's reader sees them.
		peer.flush();
		// Polls every 10 ms until the session has loaded, found an incompatibility or dropped the
		// connection; if none of these happens, the 60-second test timeout ends the wait.
		while (!(session.loaded || session.incompatible || session.connection == null))
			Thread.sleep(10);
		return session;
	}
}
