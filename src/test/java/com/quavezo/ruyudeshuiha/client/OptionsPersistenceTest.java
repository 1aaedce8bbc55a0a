/*
 * Loads the settings twice to show that a first start stores a seed the next load reads back, then
 * changes quality, volume and the first level entry, saves, and loads again to check every change
 * and the seed survive. ClientSettings.context is set before any load.
 */
package com.quavezo.ruyudeshuiha.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The options (sound, rendering quality) are written to .config and read back on the next start. */
@RunWith(RobolectricTestRunner.class)
public class OptionsPersistenceTest {
  @Test
  public void savedOptionsAreReadBackAndAFirstStartWritesFreshOnes() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ClientSettings.context = activity;
    ClientSettings first = ClientSettings.load(activity);
    ClientSettings again = ClientSettings.load(activity);
    // Equal seeds across two loads show the first load stored what it produced, so the second load
    // read it instead of making a new one.
    assertEquals(first.seed, again.seed);

    first.quality = 1;
    first.soundVolume = 0f;
    first.levels[0] = 7;
    first.save();
    ClientSettings read = ClientSettings.load(activity);
    assertEquals(1, read.quality);
    assertEquals(0f, read.soundVolume, 0f);
    assertEquals(7, read.levels[0]);
    assertEquals(first.seed, read.seed);
  }
}
