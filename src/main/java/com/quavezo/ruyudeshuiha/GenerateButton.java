/*
 * A text toggle button, always enabled, that puts the spinner message on the generate panel and
 * starts a LevelGenerateThread to build a level in the background.
 */
package com.quavezo.ruyudeshuiha;

final class GenerateButton extends ToggleButton {

    private LevelGeneratePanel screen;

    GenerateButton(LevelGeneratePanel cp, String caption) {
        super(caption);
        screen = cp;
    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }

    @Override
    protected final void onClick() {
        LevelGenerateScreen d = screen.screen;
        d.generatePanel.spinner.setContent(LevelGenerateScreen.spinnerLabel);
        new LevelGenerateThread(d).start();
    }
}
