package com.quavezo.ruyudeshuiha.game.model.control;

import android.os.SystemClock;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import app.ui.texture.GameTextures;
import app.ui.texture.IconTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

import com.quavezo.ruyudeshuiha.App;
import com.quavezo.ruyudeshuiha.AppConfig;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.DispatchState;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.messages.MessageEntry;
import com.quavezo.ruyudeshuiha.game.info.MessageLog;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.game.model.objects.MapObject;
import com.quavezo.ruyudeshuiha.game.model.objects.Site;
import com.quavezo.ruyudeshuiha.game.world.render.TileRenderer;
import com.quavezo.ruyudeshuiha.game.script.ScriptedController;
import com.quavezo.ruyudeshuiha.firmbuild.BaseStationTool;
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
import com.quavezo.ruyudeshuiha.game.ui.Sounds;
import com.quavezo.ruyudeshuiha.game.ui.UiAssets;
import com.quavezo.ruyudeshuiha.game.ui.details.DetailView;
import com.quavezo.ruyudeshuiha.game.view.stats.HomeScreen;
import com.quavezo.ruyudeshuiha.a.h.a.manufacture.ManufactureWindow;
import com.quavezo.ruyudeshuiha.menu.ExitMenu;
import com.quavezo.ruyudeshuiha.menu.LevelFinishMenu;
import com.quavezo.ruyudeshuiha.game.ui.dialogs.MessageBox;
import com.quavezo.ruyudeshuiha.game.view.stats.PopupScreen;
import com.quavezo.ruyudeshuiha.game.ui.map.DebugMenu;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TitleHeader;
import com.quavezo.ruyudeshuiha.ui.menu.RobotInfoButton;
import com.quavezo.ruyudeshuiha.game.ui.widgets.ticker.MessageTicker;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;
import com.quavezo.ruyudeshuiha.geometry.Projection;

import pka.android.core.display.DisplayConfig;
import pka.android.util.Directions;
import pka.android.input.EventFilter;
import pka.android.core.input.KeyInput;
import pka.android.input.gesture.ReleaseListener;
import pka.android.core.input.touch.TouchEvent;
import pka.android.core.ui.Icon;
import pka.android.core.ui.layout.Container;
import pka.android.core.view.Layer;
import pka.android.game.stats.Analytics;
import pka.android.game.tool.Tool;
import pka.android.game.tool.ToolBar;
import pka.base.Flag;
import pka.util.ai.search.grid.GridPath;
import pka.util.stats.series.ShortSeries;

public class GameController extends TileNode implements ValueMessageHandler, EventFilter, ReleaseListener {
    public static final boolean $assertionsOff = !GameController.class.desiredAssertionStatus();
    public final MessageLog messages;
    public final MessageBox connectionLostDialog;
    public final MessageBox savingDialog;
    public int[] values;
    public MapView session;
    public FirmbuildTool placeTool;
    public BaseStationTool eraseTool;
    public RoadToolSet hintTool;
    private Tool[] tools;
    public TileRenderer worldModel;
    public GameScreen uiManager;
    public MessagePanel hud;
    public boolean finished;
    public ToolSelectScreen mainTool;
    public PlantSelector pathTool;
    public SelectTool secondaryTool;
    public Tool currentTool;
    public ManufactureWindow actionHistory;
    private HomeScreen commandQueue;
    public ZoomTool zoomTool;
    public RobotInfoButton dragState;
    public byte mode;
    private MapRenderer viewState;
    private PathFinder tileLookup;
    private boolean cheatMode;
    private TitleHeader animations;
    private long lastActionTime;
    private long lastZoomTime;
    private int loremCount;
    protected int tileIndex;
    private int touchX;
    private int touchY;

    {
        animations = new TitleHeader();
        finished = false;
        secondaryTool = new SelectTool();
        mainTool = new ToolSelectScreen();
        actionHistory = new ManufactureWindow();
        commandQueue = new HomeScreen();
        dragState = new RobotInfoButton();
        // One slot per commodity, so setValue indexes must be below Commodities.count.
        values = new int[Commodities.count];
        messages = new MessageLog();
        savingDialog = new MessageBox(App.context.getString(R.string.saving_game));
        connectionLostDialog = new MessageBox(App.context.getString(R.string.msg_connection_lost));
        // The order of this array is the order bind hands to the toolbar. pathTool and zoomTool
        // are not in it, so the constructor attaches them separately.
        tools = new Tool[]{mainTool, placeTool = new FirmbuildTool(), hintTool = new RoadToolSet(), eraseTool = new BaseStationTool(), new InfoScreen(), new PanelScreen()};
        pathTool = new PlantSelector();
        zoomTool = new ZoomTool();
        cheatMode = false;
    }

    public GameController(byte playerId) {
        super((short) -1, playerId);
        this.worldModel = new TileRenderer(playerId);
        Tool[] allTools = this.tools;
        Tool[] array = allTools;
        int length = allTools.length;

        // Each tool is attached after worldModel is set.
        for (int index = 0; index < length; ++index) {
            Tool tool = array[index];
            tool.attach(this);
        }

        this.pathTool.attach(this);
        this.zoomTool.attach(this);
    }

    @Override
    public final void onValue(int requestId, int value) {
        PopupScreen popup = PopupScreen.instance;
        // A reply whose id does not match the popup's pending request is ignored.
        if (popup.requestId == requestId) {
            // The value is capped at 24 and the state at 2. Example: a value of 30 gives value 24
            // and state 2, and a value of 1 gives value 1 and state 1.
            popup.value = Math.min(24, value);
            popup.setState(Math.min(value, 2));
            popup.waiting = false;
            popup.content.refresh();
            popup.update();
            PopupScreen.repaint();
        }
    }

    @Override
    public final void onActionResult(int actionId, boolean success) {
        FirmbuildTool placeTool = this.placeTool;
        byte state;
        if (success) {
            state = 9;
        } else {
            state = 7;
        }

        // Only a successful result clears the player's tool selection. On failure the current tool
        // stays active.
        if (state == 9) {
            GameClient.instance.player.selectTool((Tool) null);
        }

    }

    @Override
    public final void onMessage(int textId, int tile, boolean unique) {
        if (unique) {
            MessageLog log = this.messages;
            CharSequence text = App.context.getText(textId);
            // Skip the message if the same text was shown in the last 20 seconds near the same tile
            int since = GameClient.instance.level.time - 20000;
            for (MessageEntry entry : log.entries) {
                // Text is compared with ==, by identity and not by content. A message with no tile
                // (-268435457) counts as a duplicate of any recent entry with the same text,
                // wherever that entry is. Example: at time 50000, only entries newer than 30000
                // are checked.
                if (entry.time > since && text == entry.text
                        && (tile == -268435457 || Directions.distance(tile, entry.tile) <= 4)) {
                    return;
                }
            }
            log.add(text, tile);
        } else {
            this.messages.add(App.context.getText(textId), tile);
        }

    }

    @Override
    public final void onText(String text) {
        this.messages.add(text, -268435457);
    }

    @Override
    public final void setValue(byte index, int value) {
        this.values[index] = value;
    }

    @Override
    public final void setMode(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void cancelRoad(boolean unused) {
        RoadPlan plan = this.hintTool.plan;
        // Only an active plan is reset. The argument is ignored.
        if (plan.active) {
            plan.path.length = 0;
            plan.cost = 0;
            plan.active = false;
        }
    }

    @Override
    public final void updateHistory(byte index, int value) {
        ShortSeries series = this.history.series[index];
        // This writes at the series' current index without advancing it, so it overwrites the
        // newest sample. The cast to short truncates values outside -32768..32767.
        series.values[series.index] = (short) value;
    }

    @Override
    public final void setHistory(byte index, int value) {
        this.history.set(index, value);
    }

    @Override
    public final void onLevelEnd(boolean won) {
        String result;
        if (won) {
            result = "Won";
        } else {
            result = "Lose";
        }

        // The level time is logged in whole seconds. For example, 95500 becomes "95".
        Analytics.instance.logEvent(result, "level", Integer.toString(GameClient.instance.level.number), "c", Integer.toString(GameClient.instance.level.time / 1000));
        GameClient.instance.view.resultTime = SystemClock.uptimeMillis() + 2000L;
        if (won) {
            Sounds.win.play(1.0F);
        } else {
            Sounds.lose.play(1.0F);
        }

        this.finished = true;
        boolean unlocked;
        // Sandbox levels never record progress, so unlocked is always false for them.
        if (won && !GameClient.instance.level.sandbox) {
            unlocked = ClientSettings.progress.completeLevel(GameClient.instance.level.number);
        } else {
            unlocked = false;
        }

        (new LevelFinishMenu(won, unlocked)).show();
        // This runs after the finish menu is shown. It does nothing if the zoom tool is current.
        this.selectTool((Tool) null);
    }

    /**
     * This must run before selectTool, onTouch or onRelease, which dereference hud, viewState and
     * tileLookup.
     */
    public void bind(MapView session) {
        this.session = session;
        this.uiManager = session.screen;
        this.hud = session.screen.hud;
        this.viewState = session.renderer;
        this.tileLookup = this.viewState.projection;
        this.hud.toolBar.setTools(this.tools);
        this.hud.toolBar.active = null;
        MessageTicker ticker = this.uiManager.statusBar.ticker;
        ticker.log = this.messages;
        this.messages.ticker = ticker;
        // Player 1 starts with rotation 3, and every other player starts with 1.
        this.viewState.projection.rotation = (byte) (this.playerId == 1 ? 3 : 1);
    }

    public void showDetail(DetailView detail) {
        // The map selection is cleared before the panel opens.
        this.viewState.selection.clear();
        this.uiManager.showDetail(detail);
    }

    public void hideDetail() {
        this.uiManager.hideDetail();
    }

    public final void showFirm(Firm firm) {
        this.actionHistory.setFirm(firm);
        this.showDetail(this.actionHistory);
    }

    public final void showSite(Site site) {
        this.commandQueue.setTarget(site);
        this.showDetail(this.commandQueue);
    }

    public void selectTool(Tool tool) {
        // While the zoom tool is current, every call is ignored, including selectTool(null).
        if (this.currentTool != this.zoomTool) {
            MessagePanel hud = this.hud;
            int slot = hud.selectedSlot;
            Layer[] layers = (Layer[]) hud.slots.array();
            // The HUD slot is cleared before the old tool is deactivated.
            layers[slot] = null;
            if (this.currentTool != null) {
                this.currentTool.deactivate();
            }

            // -268435457 marks "no tile"
            this.viewState.highlightFrom = -268435457;
            this.viewState.highlightTo = -268435457;
            this.hud.setTitle((CharSequence) null);
            this.hud.setIcon((Icon) null);
            this.hud.setInfo(null);
            // currentTool must be assigned before updateButtons reads it.
            this.currentTool = tool;
            if (tool == null) {
                this.hud.toolBar.active = null;
            } else {
                if (tool.hasParent()) {
                    this.hud.toolBar.active = tool.getParent();
                } else {
                    this.hud.toolBar.active = null;
                }

                tool.activate();
            }

            this.updateButtons();
            this.viewState.tool = tool;
        }

    }

    public final void updateButtons() {
        if (this.currentTool == null) {
            this.hud.setButtons(false, false);
            this.hud.setIcon((Icon) null);
        } else {
            this.hud.setButtons(this.currentTool.canConfirm(), this.currentTool.canCancel());
        }

    }

    public final boolean onTouch(int x, int y, TouchEvent event) {
        boolean handled = false;
        // Touches on the map only count while the game runs, unless the debug flag allows it
        if (this.currentTool != null && (GameClient.instance.timer.speed != 0 || AppConfig.debugTouch)) {
            this.touchX = x;
            this.touchY = y;
            Tool tool = this.currentTool;
            this.tileIndex = this.tileLookup.tileAt(x, y);
            // Touches outside the map return false, so other layers may take them.
            if (GameClient.instance.level.map.contains(this.tileIndex)) {
                MapRenderer renderer = this.viewState;
                int tile = this.tileIndex;
                // A fogged tile shows no press highlight, but tileIndex is still recorded and the
                // touch still counts as handled.
                if (!GameClient.instance.fog.isVisible(tile)) {
                    renderer.pressedTile = -268435457;
                } else {
                    renderer.pressedTile = tile;
                    renderer.pressConsumed = false;
                }

                // A listener that was already registered keeps the release event.
                if (event.listener == null) {
                    event.listener = this;
                }

                handled = true;
            }
        } else {
            handled = true;
        }

        return handled;
    }

    @Override
    public void onRelease(boolean accepted) {
        // The press highlight is cleared on every release, whether or not it was accepted.
        this.viewState.pressedTile = -268435457;
        if (accepted && this.tileIndex != -268435457) {
            Tool tool = this.currentTool;
            if (this.currentTool != null) {
                boolean batched = this.currentTool.isBatched();
                boolean picksObjects;
                if (!this.currentTool.picksFirms() && !this.currentTool.picksSites()) {
                    picksObjects = false;
                } else {
                    picksObjects = true;
                }

                if (batched) {
                    this.currentTool.beginBatch();
                }

                if (picksObjects) {
                    MapRenderer renderer = this.viewState;
                    int x = this.touchX;
                    int y = this.touchY;
                    boolean picksFirms = this.currentTool.picksFirms();
                    Tool activeTool = this.currentTool;
                    MapObject picked = renderer.findObject(x, y, picksFirms, activeTool.picksSites(), 0);
                    // Widen the search around the touch point when no firm was hit directly
                    if (picked == null && picksFirms) {
                        int step = 1;

                        while (step < 4) {
                            // The radius grows 8, 16, then 24. Sites are left out here, so only a
                            // firm can be found by the wider search.
                            MapObject candidate = renderer.findObject(x, y, picksFirms, false, step << 3);
                            picked = candidate;
                            if (candidate != null) {
                                break;
                            }

                            ++step;
                        }
                    }

                    if (picked != null) {
                        if (picked instanceof Firm) {
                            this.currentTool.selectFirm((Firm) picked);
                        } else {
                            this.currentTool.selectSite((Site) picked);
                        }

                        this.updateButtons();
                    }
                }

                // Batched tools get the tile even after an object was picked, and all their calls
                // run between beginBatch and endBatch.
                if (!picksObjects || batched) {
                    this.currentTool.selectTile(this.tileIndex);
                }

                if (batched) {
                    this.currentTool.endBatch();
                }

                this.updateButtons();
            }
        }

    }

    public final void confirm() {
        if (this.currentTool != null && this.currentTool.canConfirm()) {
            this.currentTool.confirm();
        }

        this.updateButtons();
    }

    public final void back() {
        // Order of priority: an open popup first, then the panel in slot 1, then cancelling the
        // tool. Buttons are refreshed only in the last case.
        if (this.uiManager.popups.current != null) {
            this.uiManager.popups.dismiss();
        } else if (this.uiManager.panels[1] != null) {
            ((DetailView) this.uiManager.panels[1]).close();
        } else {
            if (this.currentTool != null && this.currentTool.canCancel()) {
                this.currentTool.cancel();
            }

            this.updateButtons();
        }

    }

    @Override
    public final boolean onKey(KeyInput event) {
        // Stays true unless the debug switch reaches its default, so while cheat mode is off every
        // key is reported handled.
        boolean handled = true;
        // Volume down, back and menu pressed in quick succession while paused enable the debug keys
        switch (event.keyCode) {
            case 4:
                if (event.action > 0) {
                    Container layout = ExitMenu.INSTANCE.layout;
                    layout.child = ExitMenu.rootView;
                    layout.relayout();
                    ExitMenu.INSTANCE.scroller.reset();
                    ExitMenu.INSTANCE.show();
                    // This is the second step of the unlock sequence. A back press within 1000 ms
                    // of the last volume-down stamps lastActionTime, and the menu case then needs
                    // its release within 2000 ms of that stamp while the timer speed is 0.
                    if (this.lastZoomTime + 1000L > SystemClock.uptimeMillis()) {
                        this.lastActionTime = SystemClock.uptimeMillis();
                    }
                    break;
                }
                this.back();
                break;
            case 24:
                this.zoom(0.1F);
                break;
            case 25:
                this.zoom(-0.1F);
                this.lastZoomTime = SystemClock.uptimeMillis();
                break;
            case 82:
                if (event.action == 1 && GameClient.instance.timer.speed == 0
                        && this.lastActionTime + 2000L > SystemClock.uptimeMillis()) {
                    this.cheatMode = true;
                }
                break;
            default:
                break;
        }

        // Once set, cheatMode stays on for the life of this controller, since nothing here clears
        // it. The same menu release that sets it falls through to the debug switch, so it also
        // reaches case 82 below and toggles the soft keyboard at once.
        if (this.cheatMode) {
            switch (event.keyCode) {
                case 7:
                    GameClient.instance.timer.speed = 0;
                    break;
                case 8:
                    if ((event.meta & 1) != 0) {
                        GameClient.instance.view.camera.animateTo(1.0F);
                        break;
                    }
                    // With meta bit 1 set, this key animates the camera to 1.0 instead of setting
                    // the speed.
                    GameClient.instance.timer.speed = 1;
                    break;
                case 9:
                    GameClient.instance.timer.speed = 2;
                    break;
                case 10:
                    GameClient.instance.timer.speed = 4;
                    break;
                case 11:
                    GameClient.instance.timer.speed = 8;
                    break;
                case 12:
                    GameClient.instance.timer.speed = 16;
                    break;
                case 13:
                    GameClient.instance.timer.speed = 32;
                    break;
                case 14:
                    GameClient.instance.timer.speed = 128;
                    break;
                case 15:
                    GameClient.instance.timer.speed = 512;
                    break;
                case 16:
                    GameClient.instance.timer.speed = 1024;
                    break;
                case 23:
                case 66:
                    this.confirm();
                    break;
                case 29:
                    // Meta bit 2 targets players[2] instead of this controller, and meta bit 1
                    // decreases instead of increasing.
                    if ((event.meta & 2) != 0) {
                        if ((event.meta & 1) != 0) {
                            GameClient.instance.debug.decrease(GameClient.instance.level.players[2].id);
                            break;
                        }
                        GameClient.instance.debug.increase(GameClient.instance.level.players[2].id);
                        break;
                    }
                    if ((event.meta & 1) != 0) {
                        GameClient.instance.debug.decrease(this.id);
                        break;
                    }
                    GameClient.instance.debug.increase(this.id);
                    break;
                case 30: {
                    ToolBar toolBar = this.hud.toolBar;
                    Tool tool = this.placeTool;
                    if (tool.isAvailable()) {
                        toolBar.active = tool;
                    }
                    break;
                }
                case 31:
                    if ((event.meta & 1) != 0) {
                        GameClient.instance.debug.toggle();
                        break;
                    }
                    // Toggling this flag lets map touches through while the game is paused, as
                    // onTouch checks.
                    AppConfig.debugTouch ^= true;
                    break;
                case 32: {
                    if ((event.meta & 1) != 0) {
                        Flag flag = DispatchState.debugFlag;
                        flag.enabled = !flag.enabled;
                        break;
                    }
                    ToolBar toolBar = this.hud.toolBar;
                    Tool tool = this.secondaryTool;
                    if (tool.isAvailable()) {
                        toolBar.active = tool;
                    }
                    break;
                }
                case 34:
                    DebugMenu.instance.dialog.show();
                    break;
                case 35: {
                    GameScreen screen = this.uiManager;
                    if (screen.panels[1] != null) {
                        Log.d("sphdeb", "******** DUMP DETAIL VIEW ********");
                        ((DetailView) screen.panels[1]).dump(0);
                    }

                    if (screen.popups.current != null) {
                        Log.d("sphdeb", "******** DUMP POPUP ********");
                        screen.popups.current.dump(0);
                    }
                    break;
                }
                case 37: {
                    ToolBar toolBar = this.hud.toolBar;
                    Tool tool = this.mainTool;
                    if (tool.isAvailable()) {
                        toolBar.active = tool;
                    }
                    break;
                }
                case 39:
                    if ((event.meta & 1) != 0) {
                        SelectTool selectTool = this.secondaryTool;
                        if (selectTool.selected != null) {
                            GameClient.instance.debug.inspect(selectTool.selected.id);
                        }
                    }
                    break;
                case 40:
                    GameClient.instance.debug.previous();
                    break;
                case 41:
                    GameClient.instance.debug.next();
                    break;
                case 43: {
                    DisplayConfig display = GameClient.instance.graphics.getDisplay();
                    // With meta bit 1 clear the density is forced to 160, otherwise it is set to
                    // 0. Marking the display changed applies it.
                    if ((event.meta & 1) == 0) {
                        display.density = 160;
                    } else {
                        display.density = 0;
                    }

                    display.changed = true;
                    break;
                }
                case 44:
                    break;
                case 45:
                    // The counter makes each test message distinct.
                    this.messages.add("Lorem ipsum " + this.loremCount++
                            + ", consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore.",
                            -268435457);
                    break;
                case 46:
                    if ((event.meta & 2) != 0) {
                        // Reload all textures
                        UiAssets.release();
                        GameClient.instance.graphics.getTextures().clear();
                        GameTextures.loadTextures(GameClient.instance.graphics.getTextures(), "gfx/UserInterface");
                        IconTextures.loadIcons(GameClient.instance.graphics.getTextures(), "gfx/WorldLayer0");
                        SpriteSetSmall.loadTextures(GameClient.instance.graphics.getTextures(), "gfx/WorldLayer1");
                        SpriteSetLarge.loadTextures(GameClient.instance.graphics.getTextures(), "gfx/WorldLayer2");
                        break;
                    }
                    this.rotate((event.meta & 1) != 0);
                    break;
                case 47:
                    if (this instanceof ScriptedController) {
                        ((ScriptedController) this).script.advance();
                    }
                    break;
                case 48:
                    // Any grid colour turns the grid off. Otherwise meta bit 1 selects colour 0.
                    if (this.viewState.gridColor != -1) {
                        this.viewState.gridColor = -1;
                    } else if ((event.meta & 1) != 0) {
                        this.viewState.gridColor = 0;
                    } else {
                        this.viewState.gridColor = 2013265919;
                    }
                    break;
                case 49: {
                    MapRenderer renderer = GameClient.instance.view.renderer;
                    renderer.showDebug = !renderer.showDebug;
                    break;
                }
                case 50:
                    break;
                case 52:
                    // Forces an error for testing
                    if ((event.meta & 1) != 0) {
                        this.viewState.forceError = true;
                    } else if ((event.meta & 2) != 0) {
                        throw new RuntimeException();
                    }
                    break;
                case 62:
                    // This toggles between paused and speed 2.
                    if (GameClient.instance.timer.speed == 0) {
                        GameClient.instance.timer.speed = 2;
                    } else {
                        GameClient.instance.timer.speed = 0;
                    }
                    break;
                case 76:
                    break;
                case 82:
                    if (event.action == 1) {
                        InputMethodManager inputManager = (InputMethodManager) ClientSettings.context.getSystemService("input_method");
                        inputManager.toggleSoftInput(0, 2);
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    private void zoom(float delta) {
        GameClient.instance.zoomBy(delta);
        // The header animation runs for 1500 on every zoom step.
        this.uiManager.animator.start(this.animations, 1500);
    }

    public final void rotate(boolean reverse) {
        MapCamera camera = GameClient.instance.view.camera;
        // The centre tile and zoom are read before the rotation changes, because tileAtView
        // depends on the current rotation. Focusing on them afterwards keeps the same tile in the
        // middle of the screen.
        short centerTile = ((MapRenderer) camera.owner).projection.tileAtView(camera.getCenterX(), camera.getCenterY());
        short zoom = GameClient.instance.view.camera.getZoom();
        Projection projection = this.viewState.projection;
        // Adding 3 and taking mod 4 turns one step backwards. For example, rotation 0 reversed
        // gives 3, and rotation 3 forward gives 4 % 4 = 0.
        projection.rotation += (byte) (reverse ? 3 : 1);
        projection.rotation %= 4;
        GameClient.instance.view.camera.focus(centerTile, zoom);
    }

    public void tick() {
    }

    /** Returns the number of new road tiles the path needs, or -1 if it cannot be built. */
    public final int roadCost(GridPath path) {
        int result = 0;
        TileMap map = GameClient.instance.level.map;
        int start = path.nodes[0];
        int end = path.nodes[path.length - 1];
        TileMap startMap = GameClient.instance.level.map;
        boolean buildable;
        if (startMap.roadAt(start, this.playerId) != 0 && !startMap.isBlocked(start, this.playerId) && !startMap.isBlocked(end, this.playerId)) {
            buildable = true;
        } else {
            buildable = false;
        }

        if (buildable) {
            int step = 1;

            int newTiles;
            for (newTiles = 0; step < path.size(); ++step) {
                int tile = path.nodes[step];
                // canBuild is given the direction of travel from the previous node.
                byte direction = Directions.between(path.nodes[step - 1], tile);
                if (map.roadAt(tile, this.playerId) == 0) {
                    ++newTiles;
                }

                if (!map.canBuild(tile, direction, this.playerId)) {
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

    public final int stateCode() {
        // Example: a primary value of 3 and mode 2 give 17. The two parts can only be split apart
        // again while mode stays within 0..4.
        return this.values[Commodities.primary.index] * 5 + this.mode;
    }
}
