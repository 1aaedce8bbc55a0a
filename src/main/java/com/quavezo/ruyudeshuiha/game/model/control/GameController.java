/*
 * Lets the local player act on the game world. Value messages from the simulation update the
 * commodity values, the message log, the road plan, the series cache and the end-of-level state. A
 * map press goes through dispatch, which records the tile and screen point and registers for the
 * release, and then through end, which passes the tile and any picked building to the current
 * tool. Key events can switch on a hidden debug key mode. Tool selection, popups and the HUD state
 * all rest on the renderer, projection and HUD captured by attach, so attach must run before any
 * tool is selected or any touch is dispatched.
 */
package com.quavezo.ruyudeshuiha.game.model.control;

import android.os.SystemClock;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import app.ui.texture.GameTextures;
import app.ui.texture.IconTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

import com.quavezo.ruyudeshuiha.AppConfig;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.DispatchState;
import com.quavezo.ruyudeshuiha.client.GameState;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.info.LogEntry;
import com.quavezo.ruyudeshuiha.game.info.MessageLog;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.game.world.render.TileRenderer;
import com.quavezo.ruyudeshuiha.game.tutorial.TutorialScene;
import com.quavezo.ruyudeshuiha.firmbuild.BaseStationTool;
import com.quavezo.ruyudeshuiha.firmbuild.BattleController;
import com.quavezo.ruyudeshuiha.firmbuild.FirmbuildTool;
import com.quavezo.ruyudeshuiha.firmbuild.InfoScreen;
import com.quavezo.ruyudeshuiha.firmbuild.PanelScreen;
import com.quavezo.ruyudeshuiha.firmbuild.PlantSelector;
import com.quavezo.ruyudeshuiha.game.tools.RoadPlan;
import com.quavezo.ruyudeshuiha.firmbuild.RoadToolSet;
import com.quavezo.ruyudeshuiha.firmbuild.SelectTool;
import com.quavezo.ruyudeshuiha.firmbuild.ToolSelectScreen;
import com.quavezo.ruyudeshuiha.game.tools.ZoomTool;
import com.quavezo.ruyudeshuiha.game.view.GameScreen;
import com.quavezo.ruyudeshuiha.game.view.MapCamera;
import com.quavezo.ruyudeshuiha.game.view.MapRenderer;
import com.quavezo.ruyudeshuiha.game.view.MapView;
import com.quavezo.ruyudeshuiha.game.view.MessagePanel;
import com.quavezo.ruyudeshuiha.game.view.RenderState;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.game.view.stats.HomeScreen;
import com.quavezo.ruyudeshuiha.a.h.a.manufacture.ManufactureWindow;
import com.quavezo.ruyudeshuiha.menu.AttackCountPanel;
import com.quavezo.ruyudeshuiha.menu.ExitMenu;
import com.quavezo.ruyudeshuiha.menu.LevelFinishMenu;
import com.quavezo.ruyudeshuiha.menu.MessageBox;
import com.quavezo.ruyudeshuiha.game.view.stats.PopupScreen;
import com.quavezo.ruyudeshuiha.pathing.SharedHandles;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TitleHeader;
import com.quavezo.ruyudeshuiha.ui.menu.RobotInfoButton;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;

import pka.android.util.Directions;
import pka.android.input.EventFilter;
import pka.android.input.KeyEventData;
import pka.android.input.gesture.ReleaseListener;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;
import pka.android.draw.DrawTarget;
import pka.android.render.BaseRenderer;
import pka.android.trace.TraceLog;
import pka.android.tiles.Tile;
import pka.android.tiles.TileRow;
import pka.message.PacketLogger;
import pka.util.ai.search.grid.GridPath;
import pka.util.buffer.ShortRingBuffer;

/**
 * A player-side tile node that receives value messages, filters key events and takes press-release
 * callbacks for the map.
 */
public class GameController extends TileNode implements ValueMessageHandler, EventFilter, ReleaseListener {
    /**
     * True when assertions are disabled for this class, because it negates desiredAssertionStatus.
     */
    public static final boolean $assertionsOff = !GameController.class.desiredAssertionStatus();
    public final MessageLog messages;
    public final MessageBox connectionLostDialog;
    public final MessageBox savingDialog;
    /**
     * Indexed by commodity id and sized to the commodity count; sendTagAmount writes it and
     * stateCode reads the cement entry.
     */
    public int[] values;
    public MapView session;
    public FirmbuildTool placeTool;
    public BaseStationTool eraseTool;
    public RoadToolSet hintTool;
    /**
     * Tools shown in the tool strip, in the order handed to the strip by attach; pathTool and
     * zoomTool are kept outside it.
     */
    private Tile[] tools;
    public TileRenderer worldModel;
    public GameScreen uiManager;
    public MessagePanel hud;
    public boolean finished;
    public ToolSelectScreen mainTool;
    public PlantSelector pathTool;
    public SelectTool secondaryTool;
    public Tile currentTool;
    public ManufactureWindow actionHistory;
    private HomeScreen commandQueue;
    public ZoomTool zoomTool;
    public RobotInfoButton dragState;
    /**
     * Set by level packets through setMode and folded into stateCode.
     */
    public byte mode;
    private MapRenderer viewState;
    private PathFinder tileLookup;
    private boolean cheatMode;
    private TitleHeader animations;
    /**
     * Uptime at which a held back key followed a recent volume-down press; the menu key must come
     * within two seconds of it to enable the debug keys.
     */
    private long lastActionTime;
    /**
     * Uptime of the last volume-down press; a held back key counts toward the debug-key sequence
     * only within one second of it.
     */
    private long lastZoomTime;
    private int loremCount;
    /**
     * Map tile under the latest press, found by dispatch and used by end on release.
     */
    protected int tileIndex;
    /**
     * Screen point of the latest press, kept so end can pick a building at the same spot.
     */
    private int touchX;
    private int touchY;

    {
        // This initializer runs before the constructor body, so every tool already exists when the
        // constructor gives each one its container.
        animations = new TitleHeader();
        finished = false;
        secondaryTool = new SelectTool();
        mainTool = new ToolSelectScreen();
        actionHistory = new ManufactureWindow();
        commandQueue = new HomeScreen();
        dragState = new RobotInfoButton();
        values = new int[Commodities.count];
        messages = new MessageLog();
        // Dialog texts are read from ClientSettings.context here, so that context has to be set
        // before any controller is built.
        savingDialog = new MessageBox(ClientSettings.context.getString(R.string.saving_game));
        connectionLostDialog = new MessageBox(ClientSettings.context.getString(R.string.msg_connection_lost));
        // Building this array also assigns placeTool, hintTool and eraseTool; the strip's battle,
        // info and panel tools are reachable only through this array.
        tools = new Tile[]{mainTool, placeTool = new FirmbuildTool(), hintTool = new RoadToolSet(), eraseTool = new BaseStationTool(), new BattleController(), new InfoScreen(), new PanelScreen()};
        pathTool = new PlantSelector();
        zoomTool = new ZoomTool();
        cheatMode = false;
    }

    /**
     * Node id -1 with the given player id; the world model is built for the same player.
     */
    public GameController(byte playerId) {
        super((short) -1, playerId);
        this.worldModel = new TileRenderer(playerId);
        Tile[] allTools = this.tools;
        Tile[] array = allTools;
        int length = allTools.length;

        // Each strip tool gets this controller as its container, so tool callbacks can reach
        // selectTool, refresh and the HUD.
        for (int index = 0; index < length; ++index) {
            Tile tool = array[index];
            tool.setContainer(this);
        }

        // These two tools are not in the strip, so they get their container separately.
        this.pathTool.setContainer(this);
        this.zoomTool.setContainer(this);
    }

    @Override
    public final void sendIntPair(int requestId, int value) {
        AttackCountPanel popup = AttackCountPanel.instance;
        // A reply for any other tile is ignored, so a late answer for an earlier popup target
        // cannot overwrite the count; a value of 30 shows 24.
        if (popup.tile == requestId) {
            // The number of units that can go, capped at 24.
            popup.count = Math.min(24, value);
            popup.refresh();
        }
    }

    /**
     * Success maps to state 9 and failure to 7; only state 9 acts, and it clears the transport's
     * selected tool, which ends the placement.
     */
    @Override
    public final void sendAmountFlag(int actionId, boolean success) {
        FirmbuildTool placeTool = this.placeTool;
        byte state;
        if (success) {
            state = 9;
        } else {
            state = 7;
        }

        if (state == 9) {
            GameClient.instance.transport.selectTool((Tile) null);
        }

    }

    @Override
    public final void sendIntIntBoolean(int textId, int tile, boolean unique) {
        if (unique) {
            MessageLog log = this.messages;
            CharSequence text = ClientSettings.context.getText(textId);
            // Skip the message if the same text was shown in the last 20 seconds near the same tile
            int since = GameClient.instance.simulation.clock - 20000;
            // Texts are compared by reference, so only the same CharSequence returned by getText
            // counts as a repeat. With the clock at 50000, only entries newer than time 30000 are
            // checked. A message without a tile matches any recent entry, and otherwise
            // entry.duration is treated as a tile and must lie within Manhattan distance 4.
            for (LogEntry entry : log.entries) {
                if (entry.time > since && text == entry.text
                        && (tile == -268435457 || Directions.manhattanDistance(tile, entry.duration) <= 4)) {
                    return;
                }
            }
            // No recent match was found, so the message is logged.
            log.add(text, tile);
        } else {
            this.messages.add(ClientSettings.context.getText(textId), tile);
        }

    }

    @Override
    public final void sendString(String text) {
        // Plain strings are logged without a map position.
        this.messages.add(text, -268435457);
    }

    @Override
    public final void sendTagAmount(byte index, int value) {
        // The index is a commodity id; the value replaces the previous amount outright.
        this.values[index] = value;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void sendLevelPacket(byte mode) {
        setMode(mode);
    }

    @Override
    public final void sendBoolean(boolean unused) {
        // The argument is ignored; any active road plan loses its path and cost and becomes
        // inactive.
        RoadPlan plan = this.hintTool.plan;
        if (plan.active) {
            plan.path.count = 0;
            plan.cost = 0;
            plan.active = false;
        }
    }

    @Override
    public final void sendByteIntAlt(byte index, int value) {
        // Overwrites the slot at the series' head index without calling add; the int is narrowed
        // to short, so 70000 is stored as 4464.
        ShortRingBuffer series = this.cache.total[index];
        series.slots[series.head] = (short) value;
    }

    @Override
    public final void sendByteInt(byte index, int value) {
        // Unlike sendByteIntAlt, this goes through the cache's own add.
        this.cache.add(index, value);
    }

    /**
     * Ends the level: logs the result, plays a sound, marks finished, records progress on a win
     * and shows the finish menu.
     */
    @Override
    public final void sendFlag(boolean won) {
        String result;
        if (won) {
            result = "Won";
        } else {
            result = "Lose";
        }

        // The clock is in milliseconds, so a clock of 125400 is logged as "125".
        TraceLog.instance.writeEventPairs(result, "level", Integer.toString(((com.quavezo.ruyudeshuiha.GameScreen) GameClient.instance.session).levelNumber), "c", Integer.toString(GameClient.instance.simulation.clock / 1000));
        // Sets the handler's block deadline to two seconds after the current uptime.
        GameClient.instance.handler.blockUntil = SystemClock.uptimeMillis() + 2000L;
        if (won) {
            SoundEffects.winSound.play(1.0F);
        } else {
            SoundEffects.failSound.play(1.0F);
        }

        this.finished = true;
        boolean unlocked;
        // Two-player games (the world's debug flag) never record progress, so unlocked stays false.
        if (won && !GameClient.instance.simulation.debug) {
            // The result of recording the score is passed to the finish menu as its unlocked flag.
            unlocked = ClientSettings.instance.recordScore(((com.quavezo.ruyudeshuiha.GameScreen) GameClient.instance.session).levelNumber);
        } else {
            unlocked = false;
        }

        (new LevelFinishMenu(won, unlocked)).show();
        // Clearing the tool after the menu is shown means later map presses no longer reach a
        // tool.
        this.selectTool((Tile) null);
    }

    /**
     * Caches the view parts that the other methods use without null checks, so it must be called
     * before selectTool, refresh, dispatch or back.
     */
    public void attach(MapView session) {
        this.session = session;
        this.uiManager = session.screen;
        this.hud = session.screen.messagePanel;
        this.viewState = session.terrain;
        this.tileLookup = this.viewState.grid;
        // The strip shows the tool array with no tool highlighted.
        this.hud.backdrop.setTiles(this.tools);
        this.hud.backdrop.selectedTile = null;
        // The ticker and the log are linked in both directions: the ticker reads entries from the
        // log, and the log notifies the ticker.
        com.quavezo.ruyudeshuiha.hud.MessageBox ticker = this.uiManager.overlay.messageBox;
        ticker.counter = this.messages;
        this.messages.listener = ticker;
        // Player type 1 starts with the projection turned to direction 3; every other type starts
        // at direction 1.
        this.viewState.grid.direction = (byte) (this.type == 1 ? 3 : 1);
        // Registers as the global tile-event handler, replacing any earlier one.
        GameState.TileEvents.handler = this;
    }

    /** A tap on a tool strip tile selects that tool. */
    public final void onActivate(Tile tool) {
        this.selectTool(tool);
    }

    /**
     * Clears the tile selection highlight before the dialog opens.
     */
    public void showPopup(PopupScreen detail) {
        this.viewState.selectedIndex = -268435457;
        this.uiManager.showDialog(detail);
    }

    public void hideDetail() {
        this.uiManager.clearDialog();
    }

    /**
     * The same firm window is reused: it is loaded with the firm first and then shown.
     */
    public final void selectFirm(Firm firm) {
        this.actionHistory.setFirm(firm);
        this.showPopup(this.actionHistory);
    }

    /**
     * The same screen is reused for each tower target.
     */
    public final void selectTower(Tower site) {
        this.commandQueue.setTarget(site);
        this.showPopup(this.commandQueue);
    }

    /**
     * Switches the active tool: stops the old one, clears the highlights and HUD texts, starts the
     * new one and refreshes the bars. While the zoom tool is current, the call does nothing at
     * all, so the zoom tool cannot be replaced this way.
     */
    public void selectTool(Tile tool) {
        if (this.currentTool != this.zoomTool) {
            MessagePanel hud = this.hud;
            int slot = hud.panelSlot;
            DrawTarget[] layers = (DrawTarget[]) hud.listeners.getItems();
            // Removes whatever draw target sits in the HUD's panel slot, so the old tool's panel
            // disappears.
            layers[slot] = null;
            if (this.currentTool != null) {
                // The old tool is stopped before any shared view state is reset.
                this.currentTool.onStop();
            }

            // -268435457 marks "no tile"
            this.viewState.focusIndex = -268435457;
            this.viewState.selectedIndex = -268435457;
            this.hud.setText((CharSequence) null);
            this.hud.setHeader((Sprite) null);
            this.hud.setFooter(null);
            this.currentTool = tool;
            if (tool == null) {
                this.hud.backdrop.selectedTile = null;
            } else {
                // When a tool resolves to a different tile, the strip highlights that tile instead
                // of the tool itself.
                if (tool.resolve() != tool) {
                    this.hud.backdrop.selectedTile = tool.resolve();
                } else {
                    this.hud.backdrop.selectedTile = null;
                }

                // onStart runs after currentTool is assigned, so the tool and the refresh that
                // follows both see the new selection.
                tool.onStart();
            }

            this.refresh();
            // The renderer's sprite hook follows the selection and becomes null when no tool is
            // active.
            this.viewState.spriteHook = tool;
        }

    }

    /**
     * The HUD bars show the current tool's locked and open states; with no tool, both bars and the
     * header are hidden.
     */
    public void refresh() {
        if (this.currentTool == null) {
            this.hud.setBarsVisible(false, false);
            this.hud.setHeader((Sprite) null);
        } else {
            this.hud.setBarsVisible(this.currentTool.isLocked(), this.currentTool.isOpen());
        }

    }

    /**
     * Returns true when the press is consumed. With no tool, or while the clock scale is 0 and the
     * debug flag is off, the press is swallowed and nothing else happens.
     */
    public final boolean dispatch(int x, int y, GestureTarget event) {
        boolean handled = false;
        // Touches on the map only count while the game runs, unless the debug flag allows it
        if (this.currentTool != null && (GameClient.instance.playState.scale != 0 || AppConfig.debugEnabled)) {
            this.touchX = x;
            this.touchY = y;
            Tile tool = this.currentTool;
            // Converts the screen point to a tile index through the projection.
            this.tileIndex = this.tileLookup.nextStep(x, y);
            // A press outside the map leaves handled false, so another listener can take the
            // event.
            if (GameClient.instance.worldClock.isValidIndex(this.tileIndex)) {
                MapRenderer renderer = this.viewState;
                int tile = this.tileIndex;
                // The client map has no fog of war, so every tile inside it shows the press highlight.
                if (!GameClient.instance.worldClock.isValidIndex(tile)) {
                    renderer.hoverIndex = -268435457;
                } else {
                    renderer.hoverIndex = tile;
                    renderer.pressConsumed = false;
                }

                // Keeps any release listener that is already set, and otherwise asks for end to be
                // called on release.
                if (event.releaseListener == null) {
                    event.releaseListener = this;
                }

                handled = true;
            }
        } else {
            handled = true;
        }

        return handled;
    }

    /**
     * Release of a map press. The order is fixed: onPressed, then the building pick, then
     * setIndex, then onDetach, then refresh.
     */
    @Override
    public void end(boolean accepted) {
        // The hover highlight is cleared on every release, whether or not it was accepted.
        this.viewState.hoverIndex = -268435457;
        if (accepted && this.tileIndex != -268435457) {
            Tile tool = this.currentTool;
            if (this.currentTool != null) {
                // A selectable tool gets both onPressed and onDetach around the pick and always
                // receives the tile index.
                boolean batched = this.currentTool.isSelectable();
                boolean picksObjects;
                // The tool picks buildings only if it is dragging (firms) or focusable.
                if (!this.currentTool.isDragging() && !this.currentTool.isFocusable()) {
                    picksObjects = false;
                } else {
                    picksObjects = true;
                }

                if (batched) {
                    this.currentTool.onPressed();
                }

                if (picksObjects) {
                    MapRenderer renderer = this.viewState;
                    int x = this.touchX;
                    int y = this.touchY;
                    boolean picksFirms = this.currentTool.isDragging();
                    Tile activeTool = this.currentTool;
                    // The first search uses radius 0, exactly at the touch point.
                    Building picked = renderer.findSpriteAt(x, y, picksFirms, activeTool.isFocusable(), 0);
                    // Widen the search around the touch point when no firm was hit directly
                    if (picked == null && picksFirms) {
                        int step = 1;

                        // Retries at radii 8, 16 and 24 (step shifted left by 3) with the
                        // focusable flag off, and stops at the first hit.
                        while (step < 4) {
                            Building candidate = renderer.findSpriteAt(x, y, picksFirms, false, step << 3);
                            picked = candidate;
                            if (candidate != null) {
                                break;
                            }

                            ++step;
                        }
                    }

                    if (picked != null) {
                        // Firms go to setListener; any other picked building is treated as a tower
                        // and goes to setHandler.
                        if (picked instanceof Firm) {
                            this.currentTool.setListener((Firm) picked);
                        } else {
                            this.currentTool.setHandler((Tower) picked);
                        }

                        this.refresh();
                    }
                }

                // A tool that picks buildings gets the tile only if it is also selectable, so a
                // focusable, non-selectable tool that misses gets no tile.
                if (!picksObjects || batched) {
                    this.currentTool.setIndex(this.tileIndex);
                }

                if (batched) {
                    this.currentTool.onDetach();
                }

                this.refresh();
            }
        }

    }

    /**
     * Resets a locked tool, then refreshes the bars; with no tool, only the refresh runs.
     */
    public final void confirm() {
        if (this.currentTool != null && this.currentTool.isLocked()) {
            this.currentTool.reset();
        }

        this.refresh();
    }

    /** The pause button: stops the game clock; PauseLabel's tap (or resume true) sets speed 2 again. */
    public final void pause(boolean resume) {
        GameClient.instance.playState.scale = (short) (resume ? 2 : 0);
    }

    /**
     * Back closes things in priority order: the top stacked screen, then the dialog in slot 1, and
     * only then an open tool, which gets onResume.
     */
    public final void back() {
        if (this.uiManager.screenStack.current != null) {
            this.uiManager.screenStack.hideCurrent();
        } else if (this.uiManager.slots[1] != null) {
            ((PopupScreen) this.uiManager.slots[1]).close();
        } else {
            if (this.currentTool != null && this.currentTool.isOpen()) {
                this.currentTool.onResume();
            }

            this.refresh();
        }

    }

    /**
     * Key codes and meta bits follow Android's KeyEvent, where meta bit 1 is Shift and bit 2 is
     * Alt. While debug mode is off, handled stays true, so every key is consumed. While it is on,
     * the first switch still runs, so keys such as back, volume and menu act in both switches.
     */
    @Override
    public final boolean accept(KeyEventData event) {
        boolean handled = true;
        // Volume down, back and menu pressed in quick succession while paused enable the debug keys
        switch (event.keyCode) {
            case 4:
                // A held back key (repeatCount above 0) opens the exit menu instead of going back.
                if (event.repeatCount > 0) {
                    ExitMenu.INSTANCE.setContent(ExitMenu.INSTANCE.buttons);
                    ExitMenu.INSTANCE.show();
                    // Counts toward the debug sequence only if volume down was pressed less than
                    // 1000 ms earlier.
                    if (this.lastZoomTime + 1000L > SystemClock.uptimeMillis()) {
                        this.lastActionTime = SystemClock.uptimeMillis();
                    }
                    break;
                }
                this.back();
                break;
            case 24:
                // Volume up and volume down pass +0.1 and -0.1 to zoom.
                this.zoom(0.1F);
                break;
            case 25:
                this.zoom(-0.1F);
                this.lastZoomTime = SystemClock.uptimeMillis();
                break;
            case 82:
                // Debug mode turns on when the menu key's first repeat arrives while the clock is
                // stopped, within 2000 ms of the qualifying back-key hold.
                if (event.repeatCount == 1 && GameClient.instance.playState.scale == 0
                        && this.lastActionTime + 2000L > SystemClock.uptimeMillis()) {
                    this.cheatMode = true;
                }
                break;
            default:
                break;
        }

        // Once enabled, debug mode stays on for the rest of this controller's life.
        if (this.cheatMode) {
            switch (event.keyCode) {
                // Digit keys 0 to 9 set the clock scale to 0, 1, 2, 4, 8, 16, 32, 128, 512 and
                // 1024; Shift+1 instead resets the camera zoom to 1.
                case 7:
                    GameClient.instance.playState.scale = 0;
                    break;
                case 8:
                    if ((event.metaState & 1) != 0) {
                        GameClient.instance.handler.objects.setZoom(1.0F);
                        break;
                    }
                    GameClient.instance.playState.scale = 1;
                    break;
                case 9:
                    GameClient.instance.playState.scale = 2;
                    break;
                case 10:
                    GameClient.instance.playState.scale = 4;
                    break;
                case 11:
                    GameClient.instance.playState.scale = 8;
                    break;
                case 12:
                    GameClient.instance.playState.scale = 16;
                    break;
                case 13:
                    GameClient.instance.playState.scale = 32;
                    break;
                case 14:
                    GameClient.instance.playState.scale = 128;
                    break;
                case 15:
                    GameClient.instance.playState.scale = 512;
                    break;
                case 16:
                    GameClient.instance.playState.scale = 1024;
                    break;
                // Both the D-pad center key and Enter confirm.
                case 23:
                case 66:
                    this.confirm();
                    break;
                // Key A changes the debug value of this node's aid; with Alt it targets the aid of
                // tile slot 2 instead, and Shift turns the increase into a decrease.
                case 29:
                    if ((event.metaState & 2) != 0) {
                        if ((event.metaState & 1) != 0) {
                            GameClient.instance.debug.decrease(GameClient.instance.simulation.tileSlots[2].aid);
                            break;
                        }
                        GameClient.instance.debug.increase(GameClient.instance.simulation.tileSlots[2].aid);
                        break;
                    }
                    if ((event.metaState & 1) != 0) {
                        GameClient.instance.debug.decrease(this.aid);
                        break;
                    }
                    GameClient.instance.debug.increase(this.aid);
                    break;
                case 30: {
                    TileRow toolBar = this.hud.backdrop;
                    Tile tool = this.placeTool;
                    if (tool.tryActivate()) {
                        toolBar.selectedTile = tool;
                    }
                    break;
                }
                case 31:
                    // Shift+C toggles the debug overlay; plain C flips the flag that lets dispatch
                    // accept presses while the clock is stopped.
                    if ((event.metaState & 1) != 0) {
                        GameClient.instance.debug.toggle();
                        break;
                    }
                    AppConfig.debugEnabled ^= true;
                    break;
                case 32: {
                    if ((event.metaState & 1) != 0) {
                        // Shift+D toggles packet logging.
                        PacketLogger flag = DispatchState.log;
                        flag.enabled = !flag.enabled;
                        break;
                    }
                    TileRow toolBar = this.hud.backdrop;
                    Tile tool = this.secondaryTool;
                    if (tool.tryActivate()) {
                        toolBar.selectedTile = tool;
                    }
                    break;
                }
                case 34:
                    SharedHandles.lowLevelHandle.builder.show();
                    break;
                // Key G logs the open dialog and the top stacked screen, each one only if present.
                case 35: {
                    GameScreen screen = this.uiManager;
                    if (screen.slots[1] != null) {
                        Log.d("sphdeb", "******** DUMP DETAIL VIEW ********");
                        ((PopupScreen) screen.slots[1]).dump(0);
                    }

                    if (screen.screenStack.current != null) {
                        Log.d("sphdeb", "******** DUMP POPUP ********");
                        screen.screenStack.current.dump(0);
                    }
                    break;
                }
                case 37: {
                    TileRow toolBar = this.hud.backdrop;
                    Tile tool = this.mainTool;
                    if (tool.tryActivate()) {
                        toolBar.selectedTile = tool;
                    }
                    break;
                }
                // Shift+K inspects the building held by the select tool, if there is one.
                case 39:
                    if ((event.metaState & 1) != 0) {
                        SelectTool selectTool = this.secondaryTool;
                        if (selectTool.building != null) {
                            GameClient.instance.debug.inspect(selectTool.building.aid);
                        }
                    }
                    break;
                case 40:
                    GameClient.instance.debug.previous();
                    break;
                case 41:
                    GameClient.instance.debug.next();
                    break;
                // Key O sets the engine border to 160, or to 0 with Shift, and flags a resize so
                // the new border takes effect.
                case 43: {
                    BaseRenderer display = GameClient.instance.session.getEngine();
                    if ((event.metaState & 1) == 0) {
                        display.border = 160;
                    } else {
                        display.border = 0;
                    }

                    display.needsResize = true;
                    break;
                }
                // These keys are consumed without doing anything.
                case 44:
                    break;
                case 45:
                    // Each press adds a numbered filler message with no tile, which exercises the
                    // ticker.
                    this.messages.add("Lorem ipsum " + this.loremCount++
                            + ", consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore.",
                            -268435457);
                    break;
                // Alt+R reloads the textures: they are released and cleared first, and then the
                // four texture sets are loaded back into the same store. Without Alt, R rotates
                // the view, in reverse with Shift.
                case 46:
                    if ((event.metaState & 2) != 0) {
                        // Reload all textures
                        RenderState.release();
                        GameClient.instance.session.getTextures().clear();
                        GameTextures.loadTextures(GameClient.instance.session.getTextures(), "gfx/UserInterface");
                        IconTextures.loadIcons(GameClient.instance.session.getTextures(), "gfx/WorldLayer0");
                        SpriteSetSmall.loadTextures(GameClient.instance.session.getTextures(), "gfx/WorldLayer1");
                        SpriteSetLarge.loadTextures(GameClient.instance.session.getTextures(), "gfx/WorldLayer2");
                        break;
                    }
                    this.rotate((event.metaState & 1) != 0);
                    break;
                case 47:
                    if (this instanceof TutorialScene) {
                        ((TutorialScene) this).tutorial.onPause();
                    }
                    break;
                // Key T cycles the grid color: any set color turns it off (-1); from off, Shift
                // sets 0 and a plain press sets the other color.
                case 48:
                    if (this.viewState.gridColor != -1) {
                        this.viewState.gridColor = -1;
                    } else if ((event.metaState & 1) != 0) {
                        this.viewState.gridColor = 0;
                    } else {
                        this.viewState.gridColor = 2013265919;
                    }
                    break;
                case 49: {
                    // Key U toggles the debug drawing of the handler's terrain renderer.
                    MapRenderer renderer = GameClient.instance.handler.terrain;
                    renderer.showDebug = !renderer.showDebug;
                    break;
                }
                case 50:
                    break;
                case 52:
                    // Forces an error for testing
                    if ((event.metaState & 1) != 0) {
                        this.viewState.debug = true;
                    } else if ((event.metaState & 2) != 0) {
                        throw new RuntimeException();
                    }
                    break;
                // Space toggles the clock between stopped (0) and scale 2.
                case 62:
                    if (GameClient.instance.playState.scale == 0) {
                        GameClient.instance.playState.scale = 2;
                    } else {
                        GameClient.instance.playState.scale = 0;
                    }
                    break;
                case 76:
                    break;
                case 82:
                    // Toggles the soft keyboard with show flags 0 and hide flags HIDE_NOT_ALWAYS,
                    // only on the first repeat.
                    if (event.repeatCount == 1) {
                        InputMethodManager inputManager = (InputMethodManager) ClientSettings.context.getSystemService("input_method");
                        inputManager.toggleSoftInput(0, 2);
                    }
                    break;
                default:
                    // Only keys that no debug case handles are left unconsumed.
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    /**
     * Passes the step to GameClient.accumulateTime and shows the header in the info bar with a
     * duration of 1500.
     */
    private void zoom(float delta) {
        GameClient.instance.accumulateTime(delta);
        this.uiManager.infoBar.show(this.animations, 1500);
    }

    /**
     * Rotates the view while keeping the same map tile at the screen center.
     */
    public final void rotate(boolean reverse) {
        MapCamera camera = GameClient.instance.handler.objects;
        // The center tile is looked up before the direction changes, because afterward the same
        // screen point would project to a different tile.
        int centerTile = ((MapRenderer) camera.host).grid.nextStep(camera.getCenterX(), camera.getCenterY());
        PathFinder projection = this.viewState.grid;
        // Adding 3 is a step backwards modulo 4, so direction 0 in reverse becomes 3, and
        // direction 3 forward becomes 0.
        projection.direction += (byte) (reverse ? 3 : 1);
        projection.direction %= 4;
        // The low 16 bits of the tile index give the x coordinate, through the short cast, and the
        // bits above them give y.
        GameClient.instance.handler.objects.moveTo((short) centerTile, centerTile >> 16);
    }

    /**
     * Does nothing at this level; subclasses may override it.
     */
    public void tick() {
    }

    /** Returns the number of new road tiles the path needs, or -1 if it cannot be built. */
    public final int computePathCost(GridPath path) {
        int result = 0;
        ExtendedTileMap map = GameClient.instance.worldClock;
        int start = path.cells[0];
        int end = path.cells[path.count - 1];
        ExtendedTileMap startMap = GameClient.instance.worldClock;
        boolean buildable;
        if (startMap.getSubtile(start, this.type) != 0 && !startMap.isSubtileSet(start, this.type) && !startMap.isSubtileSet(end, this.type)) {
            buildable = true;
        } else {
            buildable = false;
        }

        if (buildable) {
            int step = 1;

            int newTiles;
            for (newTiles = 0; step < path.size(); ++step) {
                int tile = path.cells[step];
                // The direction is taken from the previous cell, so canStep checks entering each
                // tile from the way the path arrives.
                byte direction = Directions.directionBetween(path.cells[step - 1], tile);
                if (map.getSubtile(tile, this.type) == 0) {
                    ++newTiles;
                }

                if (!map.canStep(tile, direction, this.type)) {
                    newTiles = -1;
                    break;
                }
            }

            result = newTiles;
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Packs the cement amount and the mode as cement × 5 + mode, so cement 3 with mode 2 gives 17;
     * each pair maps to a distinct code only while mode stays within 0 to 4.
     */
    public final int stateCode() {
        return this.values[Commodities.cementType.id] * 5 + this.mode;
    }
}
