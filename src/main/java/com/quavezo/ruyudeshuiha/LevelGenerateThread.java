package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.c.level.LevelData;

import pka.android.lowlevel.DebugLog;

final class LevelGenerateThread extends Thread {

    private LevelGenerateScreen screen;

    LevelGenerateThread(LevelGenerateScreen mo) {
        screen = mo;
    }

    @Override
    public final void run() {
        try {
            LevelGeneratePanel panel = screen.generatePanel;
            // Slider value v becomes (v - 1) * 2, so 1 gives 0, 3 gives 4 and 5 gives 8.
            LevelData level = panel.levelGenerator.generateLevel(2, (panel.strengthSlider.value - 1) << 1);
            LevelPreviewScreen preview = screen.activity.gameScreen;
            preview.level = level;
            preview.parentScene = screen;
            screen.stage.show(screen.activity.gameScreen);
        } catch (Throwable e) {
            DebugLog.logException(e);
            screen.generatePanel.spinner.close();
        }
    }
}
