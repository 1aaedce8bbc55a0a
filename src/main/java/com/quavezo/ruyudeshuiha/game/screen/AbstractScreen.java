package com.quavezo.ruyudeshuiha.game.screen;

import pka.android.scene.Scene;

/**
 * Adds a bit of specialization to screens used in Ru Yu.
 */
public abstract class AbstractScreen extends Scene {
    /**
     * The index values are interpreted by each subclass.
     */
    public abstract void setLevelIndex(int index);

    /**
     * Stops the game; true then finishes the activity, false returns to the menu.
     */
    public abstract void setFinishOnExit(boolean value);

    public abstract boolean isFinished();
}
