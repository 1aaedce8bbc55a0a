/*
 * Base for anything drawn and touched in a 2D scene. It holds an offset from the parent's origin
 * and a visibility value, where 0 means hidden and any other value is passed on to draw calls.
 * Size comes from subclasses, and the size setters here ignore their input. A touch is first
 * tested against the sprite's own box and then handed to hitTestChildren in local coordinates;
 * hitTestChildren returns false by default. drawQuad ignores its texture coordinates and just
 * renders the sprite.
 */
package pka.android.sprite;

import android.util.Log;

import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.TouchHandler;
import pka.android.render.BaseRenderer;
import pka.android.util.Sized;
import pka.android.view.scroll.ViewSource;

public abstract class Sprite implements DrawTarget, TouchHandler, Sized, ViewSource {
	public int offsetX;
	public int offsetY;
	public int visibility;

	public Sprite()
	{
		// -1 is the visible value that setVisible(true) also uses.
		visibility = -1;
	}

	@Override
	public void attach(BaseRenderer engine) {}

	@Override
	public void drawQuad(DrawPipe engine, float leftU, float topV, float rightU, float bottomV) {
		render(engine);
	}

	public void setSize(int width, int height) {}

	public void setWidth(int width) {}

	public void setHeight(int height) {}

	@Override
	public int getHeight2() {
		return getHeight();
	}

	@Override
	public int getWidth2() {
		return getWidth();
	}

	public boolean hitTestChildren(int x, int y, GestureTarget state) {
		return false;
	}

	@Override
	public boolean handle(int x, int y, GestureTarget state) {
		// A hit inside the box still returns false unless a child claims it; for example, offset
		// 10/10 and a touch at 15/12 reach the children as 5/2.
		return containsPoint(x, y) && hitTestChildren(x - offsetX, y - offsetY, state);
	}

	/**
	 * Checks whether this touchrect is touched by the event
	 *
	 * @return true if the component is touched
	 */
	public final boolean containsPoint(int x, int y) {
		x -= offsetX;
		y -= offsetY;
		// The right and bottom edges are exclusive, so width 20 at offsetX 10 covers x from 10 to
		// 29.
		return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * @param visibility setVisible(-1) for visible, (0) for invisible.
	 */
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public void setVisible(boolean visible) {
		visibility = visible ? -1 : 0;
	}

	public boolean isVisible() {
		return visibility != 0;
	}

	@Override
	public String toString() {
		return "SpriteXY: " + offsetX + "/" + offsetY + " Size: " + getWidth() + '/' + getHeight() + "  " + super.toString();
	}

	public final void center(final int areaWidth, final int areaHeight) {
		final int w = getWidth(), h = getHeight();
		// Integer halving rounds toward zero, so area 100 and width 31 give offset 34; a sprite
		// larger than the area gets a negative offset.
		setOffset((areaWidth - w) / 2, (areaHeight - h) / 2);
	}

	public void onSizeChanged(int newWidth, int newHeight) {}

	/** The screen size, handed on by a CompositeListener; a sprite keeps its own size by default. */
	public void onResize(int width, int height) {}

	public void onBoundsChanged(int width, int height) {}

	public void dump(int level) {
		// Indents by two spaces per level, cut from a fixed run of spaces.
		Log.d("sphdeb", "                                                                                                             "
				.substring(0, level << 1) + toString());
	}
}
