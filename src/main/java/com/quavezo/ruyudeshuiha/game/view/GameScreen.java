/*
 * Holds the in-game UI layers in a fixed slot array that the listener stack is built over: the
 * message panel, an optional popup, a widget overlay, a stack of tool screens and a fading info
 * bar. Opening a popup puts it in slot 1 in place of the message panel and turns the map off
 * through the client handler; clearing it reverses both. Size changes and dialog changes end in
 * layout(), which repositions the header and stretches the overlay.
 */
package com.quavezo.ruyudeshuiha.game.view;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.FadeOutMessage;
import com.quavezo.ruyudeshuiha.hud.WidgetPanel;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import com.quavezo.ruyudeshuiha.menu.IconButton;
import com.quavezo.ruyudeshuiha.menu.ToolWindow;
import com.quavezo.ruyudeshuiha.game.view.stats.PopupScreen;

import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawTarget;
import pka.android.ui.text.TextLabel;
import pka.util.pool.FixedStack;

public class GameScreen extends CompositeListener {
    public final       ToolWindow      screenStack;
    public WidgetPanel overlay;
    private ActionPanel prompt;
    private TextLabel header;

    public MessagePanel messagePanel;
    public final FadeOutMessage infoBar;

    /**
     * Index meaning is fixed: 0 is the message panel, 1 the popup, 2 the overlay, 4 the screen
     * stack and 5 the info bar. Slots 3 and 6 start empty.
     */
    public DrawTarget[] slots;

    public GameScreen() {
        infoBar = new FadeOutMessage();
        header = new TextLabel(GameTextures.pageAtlas5);
        prompt = new ActionPanel();
        messagePanel = new MessagePanel();
        screenStack = new ToolWindow();
        slots = new DrawTarget[] {
                messagePanel,
                null,
                overlay = new WidgetPanel(),
                null,
                screenStack,
                infoBar,
                null
        };
        listeners = new FixedStack(slots, (byte) 0);
    }

    @Override
    public final void setSize(int w, int h) {
        super.setSize(w, h);
        layout();
    }

    /**
     * Reads width and height, so it must run after super.setSize has stored them.
     */
    private void layout() {
        header.setOffset(30, height - header.getHeight());
        overlay.setWidth(width);
    }

    /**
     * Must be called on the GameClient thread; with assertions on, any other thread gets an
     * AssertionError. The current screen is hidden before the new one is shown and pushed.
     */
    public final void pushScreen(IconButton screen) {
        if (!assertionsDisabled && !(GameClient.instance.thread == Thread.currentThread())) {
            throw new AssertionError();
        } else {
            if (screenStack.current != null)
                screenStack.hideCurrent();
            if (screen instanceof IconButton)
                ((IconButton) screen).onShow();
            screenStack.push(screen);
        }
    }

    /**
     * Returns the one shared prompt, reset on each call, so a second call overwrites whatever the
     * first caller set on it.
     */
    public final ActionPanel showPrompt(CharSequence text) {
        prompt.title = text;
        prompt.subtitle = null;
        prompt.actionButton.clear();

        prompt.setIndex(1);
        return prompt;
    }

    /**
     * The popup is sized to the current screen before onShow. The message panel leaves slot 0, so
     * the two are never in the slot array together.
     */
    public final void showDialog(PopupScreen detail) {
        slots[0] = null;
        slots[1] = detail;
        detail.onResize(width, height);

        GameClient.instance.handler.setShowMap(false);

        if (detail != null)
            ((PopupScreen)detail).onShow();

        layout();
    }

    /**
     * onHide is called only when a popup is present. A second call skips it but still resizes the
     * message panel, plays the close sound and turns the map back on.
     */
    public final void clearDialog() {
        if (slots[1] != null)
            ((PopupScreen) slots[1]).onHide();
        slots[0] = messagePanel;
        slots[1] = null;

        messagePanel.setSize(width, height);
        SoundEffects.closeDetailSound.play(1.0F);

        GameClient.instance.handler.setShowMap(true);

        layout();
    }

    /**
     * Evaluated at class initialisation. It is true when assertions are off for this class, and
     * then pushScreen skips its thread check.
     */
    private static boolean assertionsDisabled = !GameScreen.class.desiredAssertionStatus();

}
