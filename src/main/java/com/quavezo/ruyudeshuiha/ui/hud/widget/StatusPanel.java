/*
 * Zoom-and-pan view over the given source that uses a theme texture as a 10-pixel-thick scroll
 * bar.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import com.quavezo.ruyudeshuiha.game.view.ThemeColors;

import pka.android.view.scroll.ViewSource;
import pka.android.view.scroll.ZoomPanView;

public final class StatusPanel extends ZoomPanView {
    
    public StatusPanel(ViewSource source) {
        super(source);

        this.scrollBar = ThemeColors.iconCoins;
        scrollBarThickness = 10;
    }
}
