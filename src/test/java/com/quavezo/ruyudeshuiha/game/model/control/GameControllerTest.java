/*
 * Drives GameController through taps on the MapView, key events and direct calls, using a side-1
 * client game from ClientGame and a view sized 800 by 480. Commands the controller sends are
 * caught by a MessageSink placed in the client's frame state, so tests check the list of sent
 * messages. Private controller and tool fields are read through reflection where a resolved tile,
 * touch point or nested widget is needed. The clock scale of 2 set in setup counts as a running
 * game; pause sets it to 0.
 */
package com.quavezo.ruyudeshuiha.game.model.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.RoboticPlanetActivity;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.WorldHolder;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.firmbuild.BattleController;
import com.quavezo.ruyudeshuiha.game.view.MapView;
import com.quavezo.ruyudeshuiha.game.view.minimap.MiniMap;
import com.quavezo.ruyudeshuiha.game.view.stats.HomeScreen;
import com.quavezo.ruyudeshuiha.game.view.stats.StatsScreen;
import com.quavezo.ruyudeshuiha.menu.AttackCountPanel;
import com.quavezo.ruyudeshuiha.menu.LevelFinishMenu;
import com.quavezo.ruyudeshuiha.menu.MessageBox;
import com.quavezo.ruyudeshuiha.remote.MessageSink;
import com.quavezo.ruyudeshuiha.ui.hud.widget.PriorityButton;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.net.message.ShortBytePacket;
import app.net.message.ShortPacketD;
import app.net.message.ShortPacketE;

import app.ui.texture.GameTextures;
import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.input.gesture.GestureTarget;
import pka.android.opengl.texture.Subtexture;
import pka.android.tiles.Tile;
import pka.android.tiles.TileRow;
import pka.android.ui.menu.MenuList;
import pka.message.Message;

/**
 * The game screen as GameScreen.accept and GameClient.start join it: a MapView whose screen holds
 * the HUD, a GameController bound to it, the client world, and the UI atlas loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {
    private GameClient client;
    private MapView view;
    private GameController controller;
    /** Commands the client sends to the simulation, as GameClient.start's sink receives them. */
    private final List<Message> sent = new ArrayList<Message>();

    /** A tool that can be cancelled and records it. */
    private static final class CancelTool extends Tile {
        /**
         * open is flipped to make the tool uncancellable, and each onResume call the controller
         * makes is counted as a cancel.
         */
        int cancels;
        boolean open = true;
        @Override public Subtexture getSubtexture() { return GameTextures.toolSelectIcon; }
        @Override public boolean isOpen() { return open; }
        @Override public void onResume() { cancels++; }
    }

    @Before
    public void setUp() {
        controller = ClientGame.start();
        client = GameClient.instance;
        view = client.handler;
        // Scale 2 marks the game as running; the pause, resume and map-tap checks compare against
        // this value.
        client.playState.scale = 2;
        // 800 by 480 puts the screen centre at 400, 240, where the battle checks press.
        view.setSize(800, 480);
        WorldHolder sender = (WorldHolder) client.frameState;
        // Commands reach the sent list instead of a connection, and isConnected reports false.
        sender.worldParams = GameClient.createDispatchQueue();
        sender.worldClock = new MessageSink() {
            @Override public void write(Message message) { sent.add(message); }
            @Override public void close() { }
            @Override public boolean isConnected() { return false; }
        };
    }

    /** A tap and release at screen point x, y through the view, as GestureSurfaceView sends it. */
    private GestureTarget tap(int x, int y) {
        GestureTarget target = new GestureTarget();
        // handle routes the press to whatever it hits; release(true) then runs any release
        // listener that hit set.
        view.handle(x, y, target);
        // A press that did not move ends in release(true), as GestureSurfaceView's ACTION_UP does.
        target.release(true);
        return target;
    }

    @Test
    public void tapOnToolStripSelectsTheToolAndShowsItsHint() {
        TileRow strip = controller.hud.backdrop;
        assertSame(controller.mainTool, strip.tiles[0]);
        int cell = strip.painter.cellHeight;
        // The strip sits in the sidebar frame, 12 px in from its left and top edges.
        tap(controller.hud.sidebar.offsetX + 12 + cell / 2, controller.hud.sidebar.offsetY + 12 + cell / 2);
        assertSame(controller.mainTool, controller.currentTool);
        assertSame(controller.mainTool, view.terrain.spriteHook);
    }

    @Test
    public void cancelButtonShowsOnlyWhileTheToolCanBeCancelledAndCancelsIt() {
        // The cancel bar sits on the left edge right above the confirm bar at the panel's bottom.
        int y = 480 - GameTextures.sprite99.texY - GameTextures.sprite97.texY / 2;
        CancelTool tool = new CancelTool();
        controller.selectTool(tool);
        tap(4, y);
        assertEquals(1, tool.cancels);

        tool.open = false;
        // With open false, refresh hides the cancel bar, so the same tap reaches nothing and the
        // count stays 1.
        controller.refresh();
        tap(4, y);
        assertEquals(1, tool.cancels);
    }

    @Test
    public void minimapButtonPutsTheMinimapIntoThePanelAndTakesItOut() {
        // A drawn frame places the widget row at the top right, off the toggle at the top left.
        view.screen.overlay.render(new DrawPipe(5000, 100));
        tap(2, 2);
        assertTrue(showsMinimap());
        tap(2, 2);
        assertFalse(showsMinimap());
    }

    private boolean showsMinimap() {
        for (DrawTarget t : (DrawTarget[]) controller.hud.listeners.getItems())
            if (t instanceof MiniMap) return true;
        return false;
    }

    @Test
    public void robotScreenOpensForATowerAndClosesWithBack() {
        Tower robot = new Tower((short) 5, (byte) 1, (byte) 0);
        // tileId packs y in the high 16 bits: this is x 4, y 3.
        robot.tileId = 3 << 16 | 4;
        controller.selectTower(robot);
        assertTrue(view.screen.slots[1] instanceof HomeScreen);
        HomeScreen screen = (HomeScreen) view.screen.slots[1];
        assertSame(robot, screen.selectedTower);
        // Without an employer there is nothing to go to; the robot itself can be shown.
        assertFalse(screen.canRequest);
        assertTrue(screen.canSelect);
        controller.back();
        assertNull(view.screen.slots[1]);
    }

    /** The battle tools take map taps as their flags ask: a tile marked by the attack tool arms it, the retract tool recalls the side's own guard only. */
    @Test
    public void attackArmsFromAMarkedTileAndRetractRecallsOnlyTheSidesOwnGuard() throws Exception {
        // A blank 30 by 30 map with the view centred on 15,15 puts that tile at the screen centre.
        client.simulation.tileMap.setData(30, 30, new int[30 * 30]);
        // as WorldState.onIntA joins the map view to the world, without its zoom tool
        view.terrain.grid.setMap(client.simulation.tileMap);
        view.terrain.simulation = client.simulation;
        controller.session.objects.moveTo(15, 15);
        BattleController battle = null;
        // The last BattleController in the strip is used; with none, battle stays null and the
        // next line fails.
        for (Tile t : controller.hud.backdrop.tiles)
            battle = t instanceof BattleController ? (BattleController) t : battle;
        controller.selectTool(battle.attackTool);
        GestureTarget press = new GestureTarget();
        // Only the press is sent here; the tile it resolved is read from the private tileIndex and
        // marked for side 1 before release, so the attack tool finds the mark when the press is
        // released.
        view.handle(400, 240, press);
        Field tileIndex = GameController.class.getDeclaredField("tileIndex");
        tileIndex.setAccessible(true);
        int tile = tileIndex.getInt(controller);
        client.simulation.tileMap.setUser(tile, (byte) 1);
        press.release(true);
        assertTrue(AttackCountPanel.instance.isVisible());
        assertEquals(tile, AttackCountPanel.instance.tile);
        // the panel blocks the map's input for 500 ms; BACK closes it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.back();

        Field tools = BattleController.class.getDeclaredField("tools");
        tools.setAccessible(true);
        // tools[1] is the retract tool.
        controller.selectTool(((Tile[]) tools.get(battle))[1]);
        client.simulation.onPairField((short) 1, (byte) 2);
        client.simulation.onTripleField((short) 8, (byte) 2, (byte) 5);
        Tower enemy = (Tower) client.simulation.entities[8];
        // An enemy of side 2 is placed on the marked tile; tapping it must neither highlight it
        // nor send a command.
        enemy.sendAction(tile, (byte) 1, null, (byte) -1, (byte) 0, (byte) 0, (byte) 0);
        int before = sent.size();
        tapOnPicture(enemy);
        assertFalse(enemy.highlighted);
        assertEquals(before, sent.size());
        // Moving the enemy 5 columns away leaves the tile to the side-1 guard, whose tap
        // highlights it and sends a ShortPacketD carrying its id 7.
        enemy.sendAction(tile + 5, (byte) 1, null, (byte) -1, (byte) 0, (byte) 0, (byte) 0);
        client.simulation.onTripleField((short) 7, (byte) 1, (byte) 5);
        Tower guard = (Tower) client.simulation.entities[7];
        guard.sendAction(tile, (byte) 1, null, (byte) -1, (byte) 0, (byte) 0, (byte) 0);
        tapOnPicture(guard);
        assertTrue(guard.highlighted);
        assertEquals(7, ((ShortPacketD) sent.get(sent.size() - 1)).value);
    }

    /** A tap on the robot's picture, which lies below its tile's centre (the screen's centre here). */
    private void tapOnPicture(Tower robot) throws Exception {
        Field touchX = GameController.class.getDeclaredField("touchX"), touchY = GameController.class.getDeclaredField("touchY");
        touchX.setAccessible(true);
        touchY.setAccessible(true);
        int dy = 0;
        // Scans down from the last touch point, 8 px right of it, in 4 px steps up to 96 px, until
        // findSpriteAt returns the robot; the tap at 408 takes that point as the screen centre
        // 400, 240.
        while (dy < 100 && view.terrain.findSpriteAt(touchX.getInt(controller) + 8, touchY.getInt(controller) + dy, true, false, 0) != robot)
            dy += 4;
        assertTrue(dy < 100);
        tap(408, 240 + dy);
    }

    @Test
    public void mapTapNeedsAToolAndARunningGame() {
        GestureTarget target = new GestureTarget();
        // dispatch reports the touch as handled either way, but with no tool, and then with a tool
        // while paused, it sets no release listener, so releasing does nothing.
        assertTrue(controller.dispatch(100, 100, target));
        assertNull(target.releaseListener);

        controller.selectTool(new CancelTool());
        client.playState.scale = 0;
        assertTrue(controller.dispatch(100, 100, target));
        assertNull(target.releaseListener);
    }

    @Test
    public void backClosesPopupThenDetailThenCancelsTheTool() {
        CancelTool tool = new CancelTool();
        controller.selectTool(tool);
        controller.showPopup(new StatsScreen());
        view.screen.screenStack.setContent(new MessageBox("notice"));

        // Each back closes one layer: first the message box on the screen stack, then the stats
        // popup in slot 1, leaving the message panel in slot 0; only the third reaches the tool's
        // cancel.
        controller.back();
        assertNull(view.screen.screenStack.current);
        assertTrue(view.screen.slots[1] != null);
        assertEquals(0, tool.cancels);

        controller.back();
        assertNull(view.screen.slots[1]);
        assertSame(view.screen.messagePanel, view.screen.slots[0]);
        assertEquals(0, tool.cancels);

        controller.back();
        assertEquals(1, tool.cancels);
    }

    @Test
    public void pauseStopsTheClockAndTheHudTickerGetsNewMessages() {
        controller.pause(false);
        assertEquals(0, client.playState.scale);
        // The string goes both to the HUD ticker, which becomes visible, and to the controller's
        // message list, which now holds one entry.
        controller.sendString("hello");
        assertTrue(view.screen.overlay.messageBox.isVisible());
        assertEquals(1, controller.messages.size());
        // Without the unlock sequence the space key is swallowed and does not resume.
        assertTrue(controller.accept(keyEvent(62)));
        assertEquals(0, client.playState.scale);
    }

    @Test
    public void theSameMessageNearTheSameTileIsPostedAgainOnlyAfterTwentySecondsOfGameTime() {
        client.simulation.clock = 50000;
        // 0x100010 and 0x100011 are neighbouring tiles, x 16 and 17 at y 16. At 69000 only 19000
        // have passed since 50000, under 20000, so the second is dropped; at 70001, 20001 have
        // passed and it is posted, with that time at the head of the list.
        controller.sendIntIntBoolean(R.string.msg_attack_road, 0x100010, true);
        client.simulation.clock = 69000;
        controller.sendIntIntBoolean(R.string.msg_attack_road, 0x100011, true);
        assertEquals(1, controller.messages.size());
        client.simulation.clock = 70001;
        controller.sendIntIntBoolean(R.string.msg_attack_road, 0x100011, true);
        assertEquals(2, controller.messages.size());
        assertEquals(70001, controller.messages.entries[controller.messages.head].time);
    }

    /** The game screen of the given level is the client's session, on this thread. */
    private void playingLevel(int level) {
        // The screen is built on a RoboticPlanetActivity that is created but not set up, and
        // levelNumber is what the finish tests read back as progress.
        com.quavezo.ruyudeshuiha.GameScreen game = new com.quavezo.ruyudeshuiha.GameScreen(
                Robolectric.buildActivity(RoboticPlanetActivity.class).get());
        game.levelNumber = level;
        client.session = game;
        client.thread = Thread.currentThread();
    }

    @Test
    public void wonLevelSavesProgressAndShowsTheFinishMenu() {
        playingLevel(5);
        controller.sendFlag(true);
        // Winning level 5 records 6 in levels[0].
        assertEquals(6, ClientSettings.instance.levels[0]);
        assertTrue(view.screen.screenStack.current instanceof LevelFinishMenu);
        assertTrue(controller.finished);
        // Taps on the map are held back for a moment after the result shows.
        assertTrue(view.blockUntil > 0);
    }

    @Test
    public void pauseLabelTapResumesTheGame() {
        controller.pause(false);
        // Rendering one frame lays out the overlay, and a tap 2 px inside the pause label's corner
        // sets the scale back to 2.
        view.screen.overlay.render(new DrawPipe(5000, 100));
        pka.android.sprite.Sprite label = view.screen.overlay.widgets[0];
        tap(label.offsetX + 2, label.offsetY + 2);
        assertEquals(2, client.playState.scale);
    }

    @Test
    public void lostLevelShowsTheFinishMenuAndSavesNoProgress() {
        playingLevel(5);
        // The level reached is read before the loss, so the check does not depend on what earlier
        // saves left.
        int reached = ClientSettings.instance.levels[0];
        controller.sendFlag(false);
        assertEquals(reached, ClientSettings.instance.levels[0]);
        assertTrue(view.screen.screenStack.current instanceof LevelFinishMenu);
    }

    @Test
    public void buildingWindowPriorityMenuSendsTheChosenPriority() throws Exception {
        // worldClock is the client's tile map; an 8 by 8 map holds the farm at x 4, y 3.
        client.worldClock.setData(8, 8, new int[64]);
        Firm farm = new Firm((short) 9, (byte) 1, Sites.FARM.index, 3 << 16 | 4, (byte) 0, (short) 0);
        client.simulation.entities[9] = farm;
        controller.selectFirm(farm);
        // Follows actionHistory.controller.menu.shieldGroup through private fields to reach the
        // priority button.
        PriorityButton button = (PriorityButton) read(controller.actionHistory, "controller", "menu", "shieldGroup");
        GestureTarget press = new GestureTarget();
        // A hit at the button's 0,0 and a release open the priority list as an ActionPanel on the
        // screen stack.
        assertTrue(button.hitTestChildren(0, 0, press));
        press.release(true);
        MenuList list = ((ActionPanel) view.screen.screenStack.current).actionButton;
        // The last row is "off", priority -2.
        GestureTarget choice = new GestureTarget();
        list.hitTestChildren(1, list.getHeight() - 1, choice);
        choice.release(true);
        // Code 9 is the farm's id and kind -2 the off priority; choosing a row also closes the
        // panel.
        ShortBytePacket command = (ShortBytePacket) sent.get(sent.size() - 1);
        assertEquals(9, command.code);
        assertEquals(-2, command.kind);
        assertNull(view.screen.screenStack.current);
    }

    @Test
    public void aBuildingWindowShownAfterAWorkshopsDrawsWithoutItsProductionRow() {
        client.worldClock.setData(8, 8, new int[64]);
        client.scene.grid.setMap(client.simulation.tileMap);
        Firm cement = new Firm((short) 9, (byte) 1, Sites.CEMENT.index, 3 << 16 | 4, (byte) 0, (short) 0);
        Firm farm = new Firm((short) 10, (byte) 1, Sites.FARM.index, 5 << 16 | 4, (byte) 0, (short) 0);
        controller.selectFirm(cement);
        controller.selectFirm(farm);
        // The farm has no recipe, so the cement works' production row must not stay shown for it.
        controller.actionHistory.render(new DrawPipe(5000, 100));
        assertSame(controller.actionHistory, view.screen.slots[1]);
    }

    @Test
    public void cheatKeysNeedTheUnlockSequenceWhilePaused() {
        controller.pause(false);
        // Key codes are Android's: 29 is A, 25 volume down, 4 back, 82 menu and 62 space; a repeat
        // count of 1 marks a held key. Before the unlock sequence, A sends nothing.
        controller.accept(keyEvent(29));
        assertTrue(sent.isEmpty());
        // Volume down, a held back, then a held menu key within two seconds.
        controller.accept(keyEvent(25));
        controller.accept(keyEvent(4, 1));
        controller.accept(keyEvent(82, 1));
        controller.accept(keyEvent(29));
        // Once unlocked, A sends a ShortPacketE carrying the controller's aid, and space now
        // resumes to scale 2, unlike in the pause check.
        assertEquals(controller.aid, ((ShortPacketE) sent.get(0)).value);
        controller.accept(keyEvent(62));
        assertEquals(2, client.playState.scale);
    }

    private static Object read(Object target, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            // getDeclaredField looks only at the object's own class, not its superclasses, so each
            // name must be declared on the exact runtime class of the object reached so far;
            // otherwise NoSuchFieldException is thrown.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            target = f.get(target);
        }
        return target;
    }

    private static pka.android.input.KeyEventData keyEvent(int code) {
        // A repeat count of 0 makes a fresh press rather than a held one.
        return keyEvent(code, 0);
    }

    private static pka.android.input.KeyEventData keyEvent(int code, int repeat) {
        pka.android.input.KeyEventData k = new pka.android.input.KeyEventData();
        k.keyCode = code;
        k.repeatCount = repeat;
        return k;
    }
}
