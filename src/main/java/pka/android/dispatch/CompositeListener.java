/*
 * Fans attach, render and resize calls out to the DrawTarget children in listeners in index order,
 * and offers touches to them in reverse order so later children get first chance. Null slots are
 * skipped everywhere. setSize also records the size that getWidth2 and getHeight2 report, and
 * drawQuad ignores its four numbers and just renders every child.
 */
package pka.android.dispatch;

import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.TouchHandler;
import pka.android.render.BaseRenderer;
import pka.android.sprite.Sprite;
import pka.android.view.scroll.ViewSource;
import pka.util.pool.ArrayView;
import pka.util.pool.FixedStack;

/** Simple event dispatcher */
public class CompositeListener implements DrawTarget, TouchHandler, ViewSource {
	public ArrayView listeners;
	protected int width;
	protected int height;


	/**
	 * Leaves listeners null, so it must be assigned before any other method runs, since each one
	 * reads it.
	 */
	public CompositeListener() {
	}
	
	/**
	 * Every method casts getItems() to DrawTarget[], so the given view must be backed by such an
	 * array.
	 */
	public CompositeListener(final ArrayView arrayView) {
		listeners = arrayView;
	}

	public CompositeListener(final int maxListeners) {
		this(new FixedStack(new DrawTarget[maxListeners], (byte) 0));
	}
	
	public void attach(final BaseRenderer r) {
final DrawTarget[] items = (DrawTarget[])listeners.getItems();
final int size = listeners.size();
for (int i = 0; i < size; i++) {
	final DrawTarget l = items[i];
	if (l != null) {
		l.attach(r);
	}
}
	}
	
	public void render(final DrawPipe g) {
		final DrawTarget[] items = (DrawTarget[])listeners.getItems();
		final int size = listeners.size();
		for (int i = 0; i < size; i++) {
			final DrawTarget l = items[i];
			if (l != null) {
				l.render(g);
			}
		}
	}
	
	/**
	 * Saves the size for getWidth2 and getHeight2 before passing it to each child.
	 * A sprite's setSize is its own size, so sprites get the screen size through onResize.
	 */
	public void setSize(final int w, final int h) {
		width = w;
		height = h;
final DrawTarget[] items = (DrawTarget[])listeners.getItems();
final int size = listeners.size();
for (int i = 0; i < size; i++) {
	final DrawTarget l = items[i];
	if (l != null) {
		if (l instanceof Sprite) ((Sprite) l).onResize(w, h); else l.setSize(w, h);
	}
}
	}

	
	public boolean handle(int px, int py, GestureTarget out) {
		final DrawTarget[] items = (DrawTarget[])listeners.getItems();
		// Stops at the first handler returning true: with children A, B, C, C is asked first and A
		// only if B and C decline.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			final DrawTarget l = items[i];
			// Children that are not TouchHandlers are passed over.
			if (l != null && l instanceof TouchHandler) {
				if (((TouchHandler)l).handle(px, py, out)) {
					return true;
				}
			}
		}
		return false;
	}

	public final int getHeight2() {
		return height;
	}


	public final int getWidth2() {
		return width;
	}


	public final void drawQuad(final DrawPipe g, final float a, final float b,
			final float c, final float d) {
		render(g);
	}
}
