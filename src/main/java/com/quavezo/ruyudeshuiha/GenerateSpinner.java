/*
 * A tool window that refuses to hide while showing the level-generation spinner message.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

final class GenerateSpinner extends ToolWindow {

    @Override
    public final void hide() {
        if (current != LevelGenerateScreen.spinnerLabel) {
            super.hide();
        }
    }
}
