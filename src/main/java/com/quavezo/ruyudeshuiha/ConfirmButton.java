/*
 * An icon button on the level-generation panel whose click runs the screen's back handling, which
 * leaves only while no spinner message shows.
 */
package com.quavezo.ruyudeshuiha;

import pka.android.ui.widget.IconButton;
import pka.android.opengl.texture.Subtexture;

final class ConfirmButton extends IconButton {

    private LevelGeneratePanel screen;

    ConfirmButton(LevelGeneratePanel cp, Subtexture tex) {
        super(tex, (byte) 0);
        screen = cp;
    }

    @Override
    protected final void onClick() {
        screen.screen.onBackPressed();
    }
}
