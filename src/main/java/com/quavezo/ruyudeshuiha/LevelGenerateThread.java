/*
 * Background thread that builds one level from the panel's strength setting and opens it in the
 * level preview, with the generate screen as its parent. Any Throwable is logged and the spinner
 * is closed so the panel can be used again.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.c.level.LevelData;

import pka.android.lowlevel.DebugLog;

final class LevelGenerateThread extends Thread {

    /** Generation limits, set once by the activity's constructor for every later generation. */
    static int screen, timeout, limit;

    private LevelGenerateScreen owner;

    LevelGenerateThread(LevelGenerateScreen mo) {
        owner = mo;
    }

    @Override
    public final void run() {
        try {
            LevelGeneratePanel panel = owner.generatePanel;
            // Strength v becomes (v - 1) << 1: 2 gives 2, 3 gives 4.
            LevelData level = panel.levelGenerator.generateLevel(2, (panel.strengthSlider.value - 1) << 1);
            LevelPreviewScreen preview = owner.activity.levelPreview;
            preview.level = level;
            preview.parentScene = owner;
            owner.renderer.setScene(owner.activity.levelPreview);
        } catch (Throwable e) {
            DebugLog.logException(e);
            owner.generatePanel.spinner.close();
        }
    }
}
