/*
 * Runs the handshake and lobby phase of a two-device match over a connection that is already open.
 * When a renderer attaches it, it builds the setup screen and opens an output channel that sends a
 * status message with a calibration score and a random roll. It also starts a reader thread that
 * passes incoming messages through a ReadyGate to a PeerEventHandler, which calls back into this
 * session. The setup screen calls tick on every render. Once both started and ready are set, tick
 * copies the connection, side and level into the activity's stage and switches to the splash
 * scene.
 */
package com.quavezo.ruyudeshuiha;

import app.net.message.ClientSender;
import app.net.message.CoreMessageTable;

import app.ui.texture.GameTextures;
import app.ui.texture.MenuTextures;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.net.RemoteMessageInputThread;
import com.quavezo.ruyudeshuiha.menu.MessageBox;
import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.RemoteEvents;
import com.quavezo.ruyudeshuiha.remote.RemoteMessageOutput;
import com.quavezo.ruyudeshuiha.c.level.LevelData;
import com.quavezo.ruyudeshuiha.c.level.LevelList;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;

import pka.android.net.connect.Connection;
import pka.android.opengl.texture.NinePatch;
import pka.android.render.BaseRenderer;
import pka.android.util.Calibrator;
import pka.android.util.RandomUtil;
import pka.io.Codec;
import pka.message.MessageType;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class GameSession extends MainScreen {
	static final NinePatch playerIconRed = new NinePatch(
			MenuTextures.iconTilesD),
			playerIconBlue = new NinePatch(MenuTextures.letterTiles);

	private static final Codec codec = new Codec((byte) 0);

	/**
	 * Result of Calibrator.calibrate(200), sent to the peer. The higher score becomes the server
	 * side.
	 */
	int benchmarkScore;
	/**
	 * Random value sent with the status and compared only when both benchmark scores are equal.
	 */
	int randomRoll;
	/**
	 * Index into the level list; -1 means a generated level (see startLevelLoad).
	 */
	int levelIndex = 1;
	private long nextRetryTime;
	/**
	 * Level that the server hands to the stage in tick; accept sets it and destroy clears it.
	 */
	private LevelData pendingLevel;
	/**
	 * Generator thread started by startLevelLoad; destroy interrupts it and drops the reference.
	 */
	private Thread loaderThread;

	MultiplayerSetupScreen menu;
	public Connection connection;
	RemoteMessageInputThread sessionSync;
	RemoteEvents lockstep;
	/**
	 * accept sets started once this side has a level. The peer's reset call, through
	 * PeerEventHandler, sets ready. tick leaves the lobby only when both are true.
	 */
	public boolean ready, started;
	public boolean gameOver;
	/**
	 * Nonzero means the session is ending: tick returns to the previous screen once uptime passes
	 * this value.
	 */
	public long timeoutDeadline;
	boolean serverSide;
	/**
	 * This side's colour, 0 or 1; the stage receives turnCounter + 1 as playerSide.
	 */
	int turnCounter = 0;
	/**
	 * -1 when no savegame is continued; otherwise tick gives it to the stage as the level index.
	 */
	public int savegameSlot;
	public boolean loaded;
	int selectedLevel;
	public boolean savegameOffered;
	private RemoteMessageOutput channel;
	public boolean incompatible;
	private ReadyGate messageGate;

	/**
	 * Called separately for the sender and for the reader, so each gets its own registry.
	 */
	private static MessageRegistry createLevelSet() {
		return new MessageRegistry(10, new MessageType[][] {
				CoreMessageTable.types
				});
	}

	public GameSession(RoboticPlanetActivity activity) {
		super(activity);
		parentScene = activity.mainMenu;
	}

	public final void tick() {
		// While a deadline is pending, tick does nothing else until the deadline passes.
		if (timeoutDeadline != 0) {
			if (SystemClock.uptimeMillis() > timeoutDeadline) {
				returnToPrevious();
			}
		} else if (channel.hasError || messageGate.closed) {
			abortToMenu();
		} else if (started && ready) {
			if (serverSide) {
				activity.stage.connection = connection;
				activity.stage.restored = true;
				activity.stage.playerSide = (byte) (turnCounter + 1);
				// A new game hands over the prepared level and the chosen slot; a continued
				// savegame passes only the slot index, with no level.
				if (savegameSlot == -1) {
					activity.stage.withLevel(pendingLevel, selectedLevel);
				} else {
					activity.stage.levelIndex = savegameSlot;
					activity.stage.level = null;
				}
			} else {
				activity.stage.connection = connection;
				activity.stage.restored = false;
				activity.stage.level = null;
				activity.stage.levelIndex = -1;
				activity.stage.playerSide = (byte) (turnCounter + 1);
			}
			renderer.setScene(activity.splash);
		} else if (SystemClock.uptimeMillis() > nextRetryTime) {
			// 500 ms between retries
			nextRetryTime = SystemClock.uptimeMillis() + 500;
		}
	}

	/**
	 * Applies a setting locally and sends the returned value. For option 0 that is the peer's
	 * colour, so choosing 0 sends 1.
	 */
	void forwardSelection(int option, int selection) {
		int sel = menu.applySetting(option, selection);
		lockstep.sendPosition(option, sel);
	}

	/**
	 * Schedules a return 2000 ms from now. The connection-lost box is skipped when the
	 * incompatible notice is already shown.
	 */
	private void abortToMenu() {
		timeoutDeadline = SystemClock.uptimeMillis() + 2000;
		if (!incompatible) {
			menu.background.showDialog(menu.connectionLostLabel);
		}
	}

	@Override
	protected final void onBackPressed() {
		if (menu.background.current != null) {
			// The type is read before dismissTop, so the decision depends on the dialog that was
			// on top.
			boolean ms = (menu.background.current instanceof MessageBox);
			menu.background.dismissTop();
			// Closing a message box such as waiting or connection lost also leaves the lobby;
			// other dialogs just close.
			if (ms) {
				returnToPrevious();
			}
		} else {
			returnToPrevious();
		}
	}

	@Override
	public final void returnToPrevious() {
		super.returnToPrevious();
		// Nulling the field after close makes a second call skip the connection.
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	/**
	 * On the server, levelIndex -1 generates a level on a thread behind a spinner, and any other
	 * index loads that list entry at once. The client accepts null.
	 */
	protected final void startLevelLoad() {
		if (serverSide) {
			if (levelIndex == -1) {
				loaderThread = new LevelLoadThread(this);
				loaderThread.start();
				menu.background.showDialog(LevelGenerateScreen.spinnerLabel);
			} else {
				LevelList list = LevelLoader.loadLevelList();
				accept(LevelLoader.loadLevel(list.levels[levelIndex]));
			}
		} else {
			accept((LevelData) null);
		}
	}

	/**
	 * Marks this side started and calls reset on the lockstep sender. The server also keeps the
	 * level, after setting every tile's value to 2.
	 */
	final void accept(LevelData level) {
		if (serverSide) {
			for (int i = 0; i < level.tiles.length; i++) {
				level.tiles[i].value = 2;
			}
			pendingLevel = level;
		}
		menu.background.showDialog(menu.waitingLabel);
		lockstep.reset();
		started = true;
	}

	/**
	 * menu is built before the try because abortToMenu shows its dialog on menu.background.
	 */
	@Override
	public final void accept(BaseRenderer renderer) {
		super.accept(renderer);

		MenuTextures.loadMenu(getTextures());
		GameTextures.loadTextures(getTextures(), "gfx/UserInterface");
		menu = new MultiplayerSetupScreen(this);
		setContent(menu);

		try {

			channel = new RemoteMessageOutput(codec);
			// connection must already be set before onLoad, or this line throws.
			channel.open(connection.getOutputStream());

			ClientSender sender = new ClientSender();
			MessageRegistry lockstepPackets = createLevelSet();
			sender.outputSink = lockstepPackets;
			sender.inputHandler = channel;

			// Both values must exist before sendStatus, because they go into the status message.
			benchmarkScore = Calibrator.calibrate(200);
			randomRoll = RandomUtil.random.nextInt();
			// The peer rejects any protocol other than 2. The peer keeps the level count argument
			// if it is higher than its own.
			sender.sendStatus(2, false,
					ClientSettings.instance.levels[0], savegameSlot != -1,
					benchmarkScore, randomRoll);
			lockstep = sender;

			sessionSync = new RemoteMessageInputThread(createLevelSet(), codec);
			messageGate = new ReadyGate(new PeerEventHandler(this));
			sessionSync.start(connection.getInputStream(), messageGate);
		} catch (IOException e) {
			abortToMenu();
		}
	}

	@Override
	public final void destroy(GL10 gl) {
		super.destroy(gl);
		pendingLevel = null;
		// Interrupted here so a level finished after destroy does not reach accept.
		if (loaderThread != null) {
			loaderThread.interrupt();
			loaderThread = null;
		}
	}
}
