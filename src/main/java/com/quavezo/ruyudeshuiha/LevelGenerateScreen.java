/*
 * Menu screen hosting a LevelGeneratePanel that is created on the first accept and reused
 * afterwards, with its spinner closed on each later visit. Back returns to level select only while
 * the spinner shows nothing, so a running generation keeps the user here.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;
import app.ui.texture.MenuTextures;

import com.quavezo.ruyudeshuiha.menu.MessageBox;

import pka.android.render.BaseRenderer;
import pka.android.trace.TraceLog;

public final class LevelGenerateScreen extends MainScreen {

    /**
     * One shared instance; GenerateSpinner.hide compares the shown message against it by identity.
     */
    public static final MessageBox spinnerLabel = new MessageBox(TextUtil.resources.getString(R.string.levelgenerate_spinner));
    LevelGeneratePanel generatePanel;

    public LevelGenerateScreen(RoboticPlanetActivity activity) {
        super(activity);
    }

    @Override
    protected final void onBackPressed() {
        if (generatePanel.spinner.current == null) {
            renderer.setScene(activity.levelSelect);
        }
    }

    @Override
    public final void accept(BaseRenderer activity) {
        super.accept(activity);
        if (generatePanel == null) {
            generatePanel = new LevelGeneratePanel(this);
        } else {
            generatePanel.spinner.close();
        }
        MenuTextures.loadMenu(texturePool);
        GameTextures.loadTextures(texturePool, "gfx/UserInterface");
        setContent(generatePanel);
        TraceLog.instance.writeEvent("LevelGenerate");
    }
}
