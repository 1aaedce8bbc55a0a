/*
 * Waits a few frames on the splash screen, touches the table classes so they load, and then
 * attaches the sub scene once. It also holds a bit-masking helper.
 */
package com.quavezo.ruyudeshuiha.game.screen;

import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.PathTable;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import pka.android.events.Updatable;

public final class SplashUpdater implements Updatable {
    private SplashScreen screen;
    private int frames;

    public SplashUpdater() {}

    /**
     * Index -1 returns val unchanged. If bit index is clear the result is 0, and if exactly two
     * bits are set that bit is cleared. Example: val 0b0101 with index 2 gives 0b0001; val 0b0111
     * with index 0 stays 0b0111.
     */
    public static byte maskBits(byte val, byte index) {
        if (index != -1) {
            int vi = 1 << index;
            if ((vi & val) == 0) {
                val = 0;
            } else if ((byte)Integer.bitCount(val & 0xFF) == 2) {
                val &= ~vi & 0xFF;
            }
        }
        return val;
    }
    
    SplashUpdater(SplashScreen screen) {
        this.screen = screen;
        frames = 0;
    }

    @Override
    public final void update(float delta) {
        // The post-increment makes this run on the fourth update, and only once, since frames
        // keeps growing.
        if (frames++ == 3) {
            SplashScreen screen = this.screen;

            // Array lengths are never -1; these checks only make sure the
            // classes holding the tables are loaded.
            if (PathTable.PRESETS.length == -1) 
                throw new RuntimeException();
            else if (Sites.ALL_SITES.length == -1 ||
                    LabInfo.LAB_SPRITES.length == -1)
                throw new RuntimeException();

            screen.attachSubScene();
        }
    }
}
