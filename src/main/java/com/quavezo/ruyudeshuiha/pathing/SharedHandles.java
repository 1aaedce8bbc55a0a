/*
 * Static fields holding a CommandDialog and a GameActivity reference; both are null until
 * something assigns them.
 */
package com.quavezo.ruyudeshuiha.pathing;

import pka.android.lowlevel.CommandDialog;
import pka.android.bluetooth.GameActivity;

public final class SharedHandles {
    public static CommandDialog lowLevelHandle;
    public static GameActivity textureHandle;
}
