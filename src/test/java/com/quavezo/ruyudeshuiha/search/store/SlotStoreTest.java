/*
 * Saves a loaded level into slot 1 of SlotStore, lists the slots through handle, loads slot 1 back
 * and compares key fields, then requires loading the empty slot 0 to fail. The store, the loader
 * and the text resources all take the Robolectric-built activity before any level is read.
 */
package com.quavezo.ruyudeshuiha.search.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.tiles.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pka.android.bluetooth.GameActivity;
import pka.android.error.WrappedError;

/** A slot file: the Record header, then the game through the project's codec, gzip-compressed. */
@RunWith(RobolectricTestRunner.class)
public class SlotStoreTest {
  @Test
  public void aSavedGameIsListedByItsHeaderAndLoadsBack() {
    GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
    TextUtil.resources = activity.getResources();
    SlotStore store = SlotStore.INSTANCE;
    store.context = activity;
    LevelLoader.context = activity;
    Simulation game = LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[2]).createState(1);
    assertTrue(store.saveSlot(game, 1));

    // handle fills one Record per slot: slot 0 stays null, and slot 1 carries the seed as key and
    // the game name as label.
    Record[] records = new Record[3];
    store.handle(records);
    assertNull(records[0]);
    assertEquals(game.seed, records[1].key);
    assertEquals(game.name, records[1].label);

    Simulation loaded = store.loadSlot(1);
    assertEquals(game.seed, loaded.seed);
    assertEquals(game.grid.width, loaded.grid.width);
    assertEquals(game.cells.length, loaded.cells.length);
    // The catch returns, so reaching the throw below means loading slot 0 did not fail; the
    // failure must also carry a cause.
    try {
      store.loadSlot(0);
    } catch (WrappedError e) {
      assertNotNull(e.getCause());
      return;
    }
    throw new AssertionError("an empty slot must not load");
  }
}
