package com.quavezo.ruyudeshuiha.game.screen;

import pka.android.scene.Scene;

/**
 * Adds a bit of specialization to screens used in Ru Yu.
 */
public abstract class AbstractScreen extends Scene {
    /**
     * The mode values are interpreted by each subclass.
     */
    public abstract void setMode(int mode);

    public abstract void setPaused(boolean paused);

    public abstract boolean isReady();
}
