/*
 * setContent is the one path by which windows change: it takes the old window away with onHide,
 * then push links the new one to this overlay and centres it, then onShow and onOpen run. The hide
 * aliases go through hide, which lets an IconButton dismiss itself, and that ends in
 * setContent(null). width and height stay 0 until setSize.
 */
package com.quavezo.ruyudeshuiha.menu;

import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.TouchHandler;
import pka.android.render.BaseRenderer;
import pka.android.sprite.Sprite;

/**
 * Overlay that holds at most one window: while it holds one, it dims everything below with its
 * colour, centres the window and takes every touch, so the screens below get none.
 */
public class ToolWindow implements DrawTarget, TouchHandler {
	/** The window shown, or null. */
	public Sprite current;
	/** ARGB colour laid over the screen below the window. */
	private final int dimColor;
	int width, height;

	public ToolWindow() {
		this(0x80000000);
	}

	public ToolWindow(int dimColor) {
		this.dimColor = dimColor;
	}

	/**
	 * Shows content instead of the current window; null empties the overlay. A window that leaves
	 * gets onHide and one that comes gets onShow.
	 */
	public void setContent(Sprite content) {
		// Setting the window that is already current does nothing, so it gets no second onShow.
		if (current == content) {
			return;
		}
		Sprite old = current;
		// current is cleared before onHide, so a dismiss() the old window makes from onHide finds
		// it is no longer current and does not run again.
		current = null;
		if (old instanceof IconButton) {
			((IconButton) old).onHide();
		}
		if (content != null) {
			push(content);
			if (content instanceof IconButton) {
				((IconButton) content).onShow();
			}
			onOpen();
		}
	}

	/**
	 * Takes content as the shown window without calling its onShow (the caller has done that).
	 */
	public void push(Sprite content) {
		current = content;
		if (content instanceof IconButton) {
			((IconButton) content).host = this;
		}
		center();
	}

	/** setContent under the names the multiplayer screens call it by. */
	public final void showDialog(Sprite dialog) {
		setContent(dialog);
	}

	public final void setChildren(Sprite content) {
		setContent(content);
	}

	/** Called after a window was shown. */
	public void onOpen() {
	}

	/** The back key: hides the current window. */
	public void onBackPressed() {
		if (current != null) {
			hide();
		}
	}

	public final void goBack() {
		onBackPressed();
	}

	/** Asks the current window to go; a window decides itself how it leaves. */
	public void hide() {
		if (current instanceof IconButton) {
			((IconButton) current).dismiss();
		} else {
			setContent(null);
		}
	}

	public final void hideCurrent() {
		hide();
	}

	public final void dismissTop() {
		hide();
	}

	/** Empties the overlay whatever it holds. */
	public final void close() {
		setContent(null);
	}

	/** Puts the current window in the middle of the overlay's area. */
	final void center() {
		// Packs first, so the window's size is known before it is centred.
		if (current instanceof IconButton) {
			((IconButton) current).pack();
		}
		if (current != null) {
			current.center(width, height);
		}
	}

	@Override
	public void attach(BaseRenderer renderer) {
	}

	@Override
	public void render(DrawPipe pipe) {
		Sprite window = current;
		if (window != null) {
			// The dim quad covers the whole overlay and is drawn before the window, so it lies
			// beneath it.
			pipe.addRawQuad(0, 0, width, height, dimColor);
			window.render(pipe);
		}
	}

	@Override
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// A resize recentres the current window.
		center();
	}

	/** While a window is shown every touch ends here. */
	@Override
	public boolean handle(int x, int y, GestureTarget target) {
		Sprite window = current;
		if (window == null) {
			return false;
		}
		// The window's answer is ignored: a touch it does not claim still stops here.
		window.handle(x, y, target);
		return true;
	}
}
