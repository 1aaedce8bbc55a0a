/*
 * Plain holder pairing a sprite with a start time, a display delay and a priority.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import pka.android.sprite.Sprite;

public final class TimedWidgetEntry {
    /** The displayed sprite. */
    public Sprite widget;

    public long startTime;

    /** Defaults to 2000. */
    public int delayMillis = 2000;

    public int priority;
}
