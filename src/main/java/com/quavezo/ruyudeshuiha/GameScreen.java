/*
 * Sets up and runs one game session on the GL renderer. accept loads the textures and sounds and
 * wires GameClient.instance's view fields to a new MapView. It then either starts the client over
 * the connection's streams or builds a Simulation, from level or from the save slot, and runs it
 * on a ThreadedSimulation whose queues feed the client. The framework fetches view, updater and
 * gesture state through the create methods, which return what accept made, so they give null until
 * accept has run. pause, resume, reset, setFinishOnExit and setLevelIndex drive the session
 * thread, and onFinished, also run by ExitTimer, drops the session and goes to the main menu or
 * finishes the activity.
 */
package com.quavezo.ruyudeshuiha;

import android.util.Log;

import app.ui.texture.GameTextures;
import app.ui.texture.IconTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.MessageQueue;
import com.quavezo.ruyudeshuiha.client.SerializerRegistry;
import com.quavezo.ruyudeshuiha.client.net.RemoteMessageInputThread;
import com.quavezo.ruyudeshuiha.game.screen.AbstractScreen;
import com.quavezo.ruyudeshuiha.game.view.MapView;
import com.quavezo.ruyudeshuiha.game.view.RenderState;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.menu.MessageBox;
import com.quavezo.ruyudeshuiha.game.view.minimap.MinimapTexture;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.c.level.LevelData;
import com.quavezo.ruyudeshuiha.search.store.SlotStore;
import com.quavezo.ruyudeshuiha.engine.server.ServerContext;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.engine.server.ServerInputQueue;
import com.quavezo.ruyudeshuiha.engine.server.ServerOutputQueue;
import com.quavezo.ruyudeshuiha.engine.runner.SimulationListener;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.PathTable;
import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.RemoteMessageOutput;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import pka.android.ui.ActivityHolder;
import pka.android.ui.ToastRunnable;
import pka.android.draw.DrawTarget;
import pka.android.error.WrappedError;
import pka.android.events.Updatable;
import pka.android.input.EventFilter;
import pka.android.input.GestureState;
import pka.android.render.BaseRenderer;
import pka.android.render.GlState;
import pka.android.ui.widget.Sounds;
import pka.android.lowlevel.DebugLog;
import pka.android.opengl.texture.AssetTexture;
import pka.android.opengl.texture.FramebufferTexture;
import pka.android.opengl.texture.TexturePool;
import pka.android.net.connect.Connection;
import pka.android.trace.TraceLog;

/**
 * Runs one game. With connection set and not restored it is a pure network client. Otherwise it
 * hosts a local ThreadedSimulation, which also serves the remote peer when connection is set.
 */
public class GameScreen extends AbstractScreen
implements SimulationListener {

    /**
     * Starts at -1, which withLevel's assert rejects as an index; when level is null, accept loads
     * the game from this slot through SlotStore.
     */
    public int levelIndex = -1;
    /** The number of the level played here (its id); levelIndex is the save slot. */
    public int levelNumber;
    /**
     * A non-null value selects a networked game in accept; reset closes it and sets it back to
     * null.
     */
    Connection connection;
    /**
     * Side of this device; when hosting it must be 1 or 2, and it becomes inputDelay while the
     * other value goes to inputDelayB. reset returns it to 1.
     */
    byte playerSide = 1;
    boolean restored;
    private RoboticPlanetActivity activity;

    /**
     * Null in pure client mode, after a failed slot load and after onFinished; isFinished counts
     * null as finished, and setFinishOnExit then starts an ExitTimer instead of stopping a
     * session.
     */
    private ThreadedSimulation gameSession;
    /**
     * Set by setFinishOnExit; makes onFinished end the activity instead of returning to the main
     * menu.
     */
    private boolean finishOnExit;
    /**
     * Read when the class initialises, so TextUtil.resources must be set before GameScreen is
     * first used.
     */
    private static final String loadErrorMessage = TextUtil.resources.getString(R.string.error_loading);
    /**
     * When null, accept loads a saved game from levelIndex instead of creating a new state.
     */
    LevelData level;
    private MapView mapView;
    private GestureState gestureState;
    private Updatable updater;

    public GameScreen(RoboticPlanetActivity activity) {
        this.activity = activity;
    }

    /**
     * Chainable setter for a new game; with assertions on, an index of -1 fails.
     */
    public final GameScreen withLevel(LevelData level, int index) {
        assert index != -1;
        this.level = level;
        levelIndex = index;
        return this;
    }

    @Override
    public final DrawTarget createView() {
        return mapView;
    }

    @Override
    public final Updatable createUpdater() {
        return updater;
    }

    @Override
    public final EventFilter createEventFilter() {
        return GameClient.instance.transport;
    }

    @Override
    public final GestureState createGestureState() {
        return gestureState;
    }

    @Override
    public final void clearScreen(GL10 gl, GlState glState) {
        ClientSettings settings = GameClient.instance.settings;
        glState.setBlend(true);
        // Dithering is on only when settings.quality is 2 or more.
        if (settings.quality >= 2) {
            glState.gl.glEnable(GL10.GL_DITHER);
        } else {
            glState.gl.glDisable(GL10.GL_DITHER);
        }
    }

    @Override
    public final void accept(BaseRenderer renderer) {
        super.accept(renderer);
        // Every registered type descriptor is created before any texture or sound is loaded.
        for (TypeDescriptor spec1 : TypeRegistry.specs) {
            spec1.create();
        }

        TexturePool pool = this.texturePool;
        GameTextures.loadTextures(pool, "gfx/UserInterface");
        // Each world-layer atlas gets its png path and the pool's context and joins the pool
        // before its sub-images are loaded from the same base path.
        IconTextures.texture.assetPath = "gfx/WorldLayer0" + ".png";
        IconTextures.texture.context = pool.context;
        pool.add(IconTextures.texture);
        IconTextures.loadIcons(pool, "gfx/WorldLayer0");
        SpriteSetSmall.texture.assetPath = "gfx/WorldLayer1" + ".png";
        SpriteSetSmall.texture.context = pool.context;
        pool.add(SpriteSetSmall.texture);
        SpriteSetSmall.loadTextures(pool, "gfx/WorldLayer1");
        SpriteSetLarge.texture.assetPath = "gfx/WorldLayer2" + ".png";
        SpriteSetLarge.texture.context = pool.context;
        pool.add(SpriteSetLarge.texture);
        SpriteSetLarge.loadTextures(pool, "gfx/WorldLayer2");
        // A 64 by 64 pattern that repeats in both directions when drawn past its edges.
        RenderState.pattern = new AssetTexture("gfx/Pattern7.png", 64, 64,
            GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_REPEAT);
        RenderState.pattern.context = pool.context;
        pool.add(RenderState.pattern);
        RenderState.apply();
        RenderState.map = new MinimapTexture();
        pool.add(RenderState.map);
        // The framebuffer texture is created only when RenderState.dirty is set after apply.
        if (RenderState.dirty) {
            RenderState.texture = new FramebufferTexture();
            pool.add(RenderState.texture);
        }

        SoundEffects.registerSounds(soundBatch);
        soundBatch.loadAll();
        // Only a warning is logged here; setup continues either way.
        if (PathTable.PRESETS == null) {
            DebugLog.logWarn("MicroAction.INSTANCES == null");
        }

        // 1 without a connection and 2 with one; it is used only by level.createState.
        int playMode = (connection == null) ? 1 : 2;
        GameClient client = GameClient.instance;
        // Publishes this screen and the new MapView's parts on the shared client; destroy clears
        // the view parts again.
        client.session = this;
        mapView = client.handler = new MapView();
        client.renderer = client.handler.screen;
        client.display = client.handler.screen.messagePanel;
        client.scene = client.handler.terrain;
        gestureState = new GestureState(mapView);
        // Stays null if the slot load fails and accept returns early.
        updater = null;
        // Pure client: messages are encoded and decoded with SerializerRegistry.registry over the
        // connection's streams, and no local simulation exists.
        if ((connection != null) && !restored) {
            try {
                MessageRegistry registry = ServerOutputQueue.newMessageTable(10);
                RemoteMessageOutput outputWriter = new RemoteMessageOutput(SerializerRegistry.registry);
                MessageQueue input = new MessageQueue(registry);
                RemoteMessageInputThread inputThread = new RemoteMessageInputThread(registry, SerializerRegistry.registry);
                outputWriter.open(connection.getOutputStream());
                inputThread.start(connection.getInputStream(), input);
                TraceLog.instance.writeEvent("GameClient");
                client.start(outputWriter, input, 2, playerSide, false, true);
                updater = client;
            } catch (IOException e) {
                // A stream failure is rethrown unchecked, so accept ends without an updater.
                throw new RuntimeException(e);
            }
        } else {
            Simulation state;
            // A given level starts a new game and traces GameStart; otherwise the saved slot
            // continues and traces GameCont.
            if (level != null) {
                state = level.createState(playMode);
                TraceLog.instance.writeEventPair("GameStart", "level",
                    Integer.toString(state.seed));
            } else {
                try {
                    state = SlotStore.INSTANCE.loadSlot(levelIndex);
                } catch (WrappedError e) {
                    e.printStackTrace();
                    String text2 = loadErrorMessage;
                    Log.d("sphdeb", "EngineDebug.toast** " + text2);
                    ActivityHolder.activity.runOnUiThread(new ToastRunnable(text2));
                    renderer.setScene(activity.mainMenu);
                    return;
                }
                TraceLog.instance.writeEventPair("GameCont", "level",
                    Integer.toString(state.seed));
            }
            // The state's seed serves as the level number; it is also traced above and its being 0
            // is passed to client.start.
            levelNumber = state.seed;
            gameSession = new ThreadedSimulation();
            gameSession.setListener(this);
            // Binds the state to the save slot; setLevelIndex later changes the slot through
            // gameSession.slot.
            gameSession.attach(state, levelIndex);
            // Host: the peer's messages arrive in a ServerInputQueue that becomes the session's
            // outQueue, and session output goes to the connection with SlotStore.serializers.
            if (connection != null) {
                try {
                    RemoteMessageOutput outputWriter = new RemoteMessageOutput(SlotStore.serializers);
                    ServerInputQueue inputQueue = new ServerInputQueue();
                    RemoteMessageInputThread inputThread = new RemoteMessageInputThread(GameClient.createDispatchQueue(), SlotStore.serializers);
                    outputWriter.open(connection.getOutputStream());
                    inputThread.start(connection.getInputStream(), inputQueue);
                    ThreadedSimulation session2 = gameSession;
                    byte side = playerSide;
                    // outQueue must still be unset, as on a fresh session, and side must be 1 or
                    // 2.
                    assert session2.outQueue == null;
                    assert (side == 1) || (side == 2);
                    session2.outQueue = inputQueue;
                    session2.inputDelay = side;
                    // The other side is the remaining value: side 1 gives 2 and side 2 gives 1.
                    session2.inputDelayB = (byte) ((side == 1) ? 2 : 1);
                    // each side gets its own channel; the other side's channel is the remote one
                    ServerContext frameSync = session2.frameSync;
                    byte otherSide = session2.inputDelayB;
                    // Indexed by side number, so queues needs at least three entries; the flag is
                    // false for the local side and true for the remote one.
                    frameSync.queues[side] = new AnimationTimer(frameSync.owner, false);
                    frameSync.queues[otherSide] = new AnimationTimer(frameSync.owner, true);
                    session2.outputQueue.transport = outputWriter;
                    session2.outputQueue.delayMs = 165;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            // Started only after any network wiring above is complete.
            gameSession.startThread();
            updater = client;
            // The client reads from the session's inQueue and writes to its outputQueue; the last
            // two arguments tell whether the seed is 0 and whether a connection exists.
            client.start(gameSession.inQueue, gameSession.outputQueue, state.cells.length - 1, this.playerSide,
            state.seed == 0, connection != null);
        }
    }

    /**
     * Pauses the game.
     */
    @Override
    public final void pause() {
        super.pause();
        if (gameSession != null) {
            // Without a session only the base pause runs.
            gameSession.pauseAndWait();
        }
    }

    /**
     * Resumes the game.
     */
    @Override
    public final void resume() {
        super.resume();
        if (gameSession != null) {
            gameSession.resume();
        }
    }

    @Override
    public final void destroy(GL10 gl) {
        super.destroy(gl);
        // Clears the view parts set in accept plus transport, simulation and worldClock;
        // client.session is not cleared here.
        GameClient client = GameClient.instance;
        client.transport = null;
        client.simulation = null;
        client.worldClock = null;
        client.handler = null;
        client.renderer = null;
        client.display = null;
        client.scene = null;
    }

    /**
     * Stops the simulation, resets the side and closes the connection. The next accept then starts
     * a local game unless connection is set again.
     */
    @Override
    public final void reset() {
        super.reset();
        if (gameSession != null) {
            gameSession.requestStop();
        }
        Sounds.sound = null;
        playerSide = 1;
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    /**
     * With no session an ExitTimer thread is started, which waits 3 s before onFinished(). With a
     * session, stopping is only requested.
     */
    @Override
    public final void setFinishOnExit(boolean value) {
        finishOnExit = value;
        if (gameSession == null) {
            new ExitTimer(this).start();
        } else {
            gameSession.requestStop();
        }
    }

    @Override
    public final void setLevelIndex(int value) {
        // Does nothing without a session, so levelIndex keeps its old value; otherwise both this
        // screen and the session take the new slot before the session is paused and resumed.
        if (gameSession != null) {
            levelIndex = value;
            gameSession.slot = value;
            gameSession.pauseAndWait();
            gameSession.resume();
        }
    }

    @Override
    public final boolean isFinished() {
        // So a screen whose load failed, or that already ran onFinished, counts as finished.
        return (gameSession == null)
            || (gameSession.state == 1);
    }

    @Override
    public final void onFinished() {
        // Dropping the session first makes isFinished true and lets a later setFinishOnExit start
        // an ExitTimer.
        gameSession = null;
        if (finishOnExit) {
            activity.finish();
        } else {
            renderer.setScene(activity.mainMenu);
        }
    }

    @Override
    public final void onStopRequested() {
        MessageBox messageBox = GameClient.instance.transport.connectionLostDialog;
        GameClient client = GameClient.instance;
        // The dialog is shown with Integer.MAX_VALUE, the largest int, as its second argument.
        client.renderer.infoBar.show(messageBox, Integer.MAX_VALUE);
    }
}
