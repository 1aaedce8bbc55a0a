package com.quavezo.ruyudeshuiha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quavezo.ruyudeshuiha.c.level.LevelInfo;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.search.store.SlotStore;
import com.quavezo.ruyudeshuiha.tiles.Record;
import com.quavezo.ruyudeshuiha.ui.savegame.PlaytimeList;
import com.quavezo.ruyudeshuiha.ui.savegame.SavegameScreen;

import java.lang.reflect.Method;

import gl.StandInGL;
import outside.OutsideServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pka.android.input.KeyEventData;
import pka.android.input.gesture.ReleaseListener;
import pka.android.input.view.GestureSurfaceView;
import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;

/** The screens as the activity joins them, driven through their buttons and keys. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  private final StandInGL gl = new StandInGL();
  private RoboticPlanetActivity activity;

  @Before
  public void start() {
    // One activity per process, as on a device: a new start forgets the last one's store.
    TextUtil.resources = RuntimeEnvironment.getApplication().getResources();
    // Tests share one JVM, so without this the static store would keep the previous test's
    // activity context.
    SlotStore.INSTANCE.context = null;
    // onCreate times a busy loop against the clock (Calibrator); a device's clock runs meanwhile.
    final boolean[] started = {false};
    // started is a one-element array because the lambda may only capture effectively final locals;
    // the test thread sets it once setup returns.
    Thread clock = new Thread(() -> {
      while (!started[0]) {
        // Each pass moves the clock on by 10 ms and yields, so the activity's setup keeps running.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        Thread.yield();
      }
    });
    clock.start();
    activity = Robolectric.buildActivity(RoboticPlanetActivity.class).setup().get();
    // Ends the clock thread once setup has returned.
    started[0] = true;
    GameClient.instance.settings = ClientSettings.instance; // as a new process's client would
    // onSurfaceCreated asks EGL, which the JVM lacks, for this description of the GL in use.
    activity.renderer.glInfo = "StandInGL";
    // Sets an 800 by 480 surface, then draws one frame before any test acts.
    activity.renderer.onSurfaceChanged(gl.gl, 800, 480);
    activity.renderer.onDrawFrame(gl.gl);
  }

  private MainMenuScene menu() {
    // The tests compare this scene by identity to tell whether a key or click replaced it.
    return activity.mainMenu.scene;
  }

  /** Start, Continue, Multiplayer, Options, Exit. */
  private Sprite menuButton(int i) {
    // The first listener is a SpriteGroup whose children are the five buttons, in the order above.
    return ((SpriteGroup) menu().listeners.getItems()[0]).getChildren()[i];
  }

  /**
   * A button must be a ReleaseListener, or the cast throws ClassCastException.
   */
  private static void click(Object button) {
    ((ReleaseListener) button).end(true);
  }

  private void tap(float x, float y) {
    GestureSurfaceView view = (GestureSurfaceView) activity.renderer.input;
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      // ACTION_DOWN is 0 and ACTION_UP is 1, so the events are stamped at 0 ms and 50 ms, both
      // with a down time of 0.
      MotionEvent event = MotionEvent.obtain(0, action * 50, action, x, y, 0);
      view.onTouchEvent(event);
      event.recycle();
      activity.renderer.onDrawFrame(gl.gl);
    }
  }

  private static KeyEventData key(int code) {
    KeyEventData event = new KeyEventData();
    event.keyCode = code;
    return event;
  }

  /**
   * Searches depth-first, parent before children, and returns the first sprite whose simple class
   * name matches; it skips null children and gives null when nothing matches.
   */
  private static Sprite find(Sprite root, String simpleName) {
    if (root.getClass().getSimpleName().equals(simpleName)) {
      return root;
    }
    if (root instanceof SpriteGroup) {
      for (Sprite child : ((SpriteGroup) root).getChildren()) {
        Sprite hit = child == null ? null : find(child, simpleName);
        if (hit != null) {
          return hit;
        }
      }
    }
    return null;
  }

  @Test
  public void startOpensLevelSelectWhoseBackAndGenerateButtonsWork() {
    // Null textures here and non-null after the click show that Start loads the level select
    // screen.
    assertNull(activity.levelSelect.getTextures());
    click(menuButton(0));
    assertNotNull(activity.levelSelect.getTextures());
    MainMenuScene before = menu();
    activity.levelSelect.accept(key(KeyEvent.KEYCODE_BACK));
    // Back leaves a different menu scene in place than the one before.
    assertNotSame(before, menu());

    click(menuButton(0));
    assertNull(activity.levelGenerate.getTextures());
    activity.renderer.onDrawFrame(gl.gl);
    // The tap point is the button's centre: 10 + 170/2 = 95 and 200 + 75/2 = 237.5, truncated to
    // 237.
    tap(95, 237); // the generate button, 170x75 at (10, 200)
    assertNotNull(activity.levelGenerate.getTextures());
  }

  @Test
  public void optionsAreSavedWhenClosedAndReadBack() {
    click(menuButton(3));
    // Options open as the menu's exitHandler, on top of the screen stack.
    assertSame(menu().exitHandler, menu().screenStack.current);
    float before = ClientSettings.instance.soundVolume;
    click(find(menu().exitHandler, "SoundToggle"));
    activity.mainMenu.accept(key(KeyEvent.KEYCODE_BACK));
    assertNull(menu().screenStack.current);
    // load reads the stored settings, so a changed volume proves that Back saved them.
    assertFalse(before == ClientSettings.load(activity).soundVolume);
  }

  @Test
  public void continueListsTheSavedSlotAndLoadsIt() {
    click(menuButton(1));
    assertNull(menu().screenStack.current); // no save yet: Continue is off
    // Stores the level 1 state in slot 2; setting the menu scene again makes Continue see it.
    assertTrue(SlotStore.INSTANCE.saveSlot(
        LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[1]).createState(1), 2));
    activity.renderer.setScene(activity.mainMenu);
    click(menuButton(1));
    SavegameMenu saves = menu().savegameMenu;
    assertSame(saves, menu().screenStack.current);
    // Only slot 2 is filled; choosing it sets the stage's level index to 2 and loads the splash.
    assertNull(saves.slots[0]);
    assertNotNull(saves.slots[2]);
    ((SlotSelectListener) saves.getChildren()[0]).onSlotSelected(2, saves.slots[2]);
    assertEquals(2, activity.stage.levelIndex);
    assertNotNull(activity.splash.getTextures());
  }

  @Test
  public void aSaveOfATwoPlayerGameContinuesInMultiplayer() {
    click(menuButton(1));
    Record record = new Record();
    // A bare record with enabled set is enough to route slot 1 to the connector screen instead of
    // the stage.
    record.enabled = true;
    ((SlotSelectListener) menu().savegameMenu.getChildren()[0]).onSlotSelected(1, record);
    assertEquals(1, activity.connectorScreen.pendingSlot);
  }

  @Test
  public void aFailedLoadShowsTheErrorAndReturnsToTheMainMenu() {
    MainMenuScene before = menu();
    activity.stage.levelIndex = 3;
    // Entering the stage with an index set but a null level fails, which must toast the loading
    // error and leave a new menu scene.
    activity.stage.level = null;
    activity.renderer.setScene(activity.stage);
    assertEquals(TextUtil.resources.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
    assertNotSame(before, menu());
  }

  @Test
  public void aNewerVersionOnTheServerShowsTheUpdateNotice() throws Exception {
    OutsideServices server = new OutsideServices(0);
    try {
      server.pointJvmHere();
      server.newestVersion = 26;
      // run is called directly, so the check finishes on this thread before the asserts.
      new VersionCheckThread(activity).run();
      assertFalse(MainMenuScreen.debugOverlay);
      // 27 raises the notice where 26 did not.
      server.newestVersion = 27;
      new VersionCheckThread(activity).run();
      assertTrue(MainMenuScreen.debugOverlay);
      // The query's p parameter carries the app's package.
      assertTrue(server.versionQueries.get(0).startsWith("p=com.quavezo.ruyudeshuiha"));
    } finally {
      server.stop();
      // The overlay flag is static, so it is reset for later tests.
      MainMenuScreen.debugOverlay = false;
    }
  }

  @Test
  public void aTakenSlotAsksBeforeItIsOverwrittenAnEmptyOneStartsTheLevel() throws Exception {
    LevelInfo level = LevelLoader.loadLevelList().levels[1];
    assertTrue(SlotStore.INSTANCE.saveSlot(LevelLoader.loadLevel(level).createState(1), 0));
    click(menuButton(0));
    activity.levelSelect.onLevelReady(level);
    assertNotNull(activity.levelPreview.getTextures());
    SavegameScreen slots = activity.levelPreview.stage.slotScreen;
    slots.show();
    // The method is reached by reflection with access forced, since the test cannot call it
    // directly.
    Method choose = PlaytimeList.class.getDeclaredMethod("onSlotSelected", int.class, Record.class);
    choose.setAccessible(true);
    Record[] records = new Record[4];
    // handle fills the records array from the store, so records[0] holds the slot 0 save.
    SlotStore.INSTANCE.handle(records);
    choose.invoke(slots.getChildren()[0], 0, records[0]);
    // Choosing the taken slot 0 starts nothing: the index stays -1 and no splash loads.
    assertEquals(-1, activity.stage.levelIndex);
    assertNull(activity.splash.getTextures());
    choose.invoke(slots.getChildren()[0], 1, null);
    // An empty slot, passed as a null record, starts level 1 at once.
    assertEquals(1, activity.stage.levelIndex);
    assertNotNull(activity.splash.getTextures());
  }
}
