/*
 * A sprite that holds child sprites in an ArrayView and draws and hit-tests them inside its own
 * box. Children are placed relative to the group's offset plus its left and top padding. render
 * shifts the draw offset by that amount, and hitTestChildren subtracts the padding from
 * coordinates that Sprite.handle has already made local. layout sizes the group to fit the
 * children's right and bottom edges plus padding. getContentWidth and getContentHeight report only
 * the largest child size and ignore offsets. Null slots in the child list are skipped throughout.
 */
package pka.android.sprite;

import android.util.Log;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.view.scroll.ViewSource;
import pka.android.opengl.texture.NinePatch;
import pka.util.pool.ArrayView;
import pka.util.pool.FixedStack;

public class SpriteGroup extends SizedSprite implements ViewSource {
	protected ArrayView children;
	public int paddingLeft, paddingTop, paddingRight, paddingBottom;
	public NinePatch background;

	public SpriteGroup() {
	}

	private SpriteGroup(ArrayView pool) {
		children = pool;
	}

	public SpriteGroup(Sprite... children) {
		// Wraps the varargs array in a FixedStack to serve as the child list.
		this(new FixedStack(children, (byte) 0));
	}

	public final void setChildList(ArrayView pool) {
		children = pool;
	}

	public void setChildren(Sprite... children) {
		this.children = new FixedStack(children, (byte) 0);
	}

	public final Sprite[] getChildren() {
		return (Sprite[]) children.getItems();
	}

	/**
	 * Sets horizontal padding only; for example, spacing 8 puts 8 on the left and right and clears
	 * the top and bottom.
	 */
	public final void setSpacing(final int spacing) {
		paddingLeft = spacing;
		paddingRight = spacing;
		paddingTop = 0;
		paddingBottom = 0;
	}

	public void drawChildren(DrawPipe engine) {
		// enumerate children
		Sprite[] items = (Sprite[]) children.getItems();
		// The loop is bounded by size rather than by the length of the array.
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Sprite item = items[i];
			if (item != null) {
				item.render(engine);
			}
		}
	}

	@Override
	public void render(DrawPipe engine) {
		if (background != null)
			background.draw(engine, offsetX, offsetY, width, height, -1);
		// The offset is pushed and popped around the children, so their positions build on this
		// group's offset plus padding without carrying over to siblings.
		engine.pushOffset();
		engine.offset(offsetX + paddingLeft, offsetY + paddingTop);
		drawChildren(engine);
		engine.popOffset();
	}

	/**
	 * Checks whether this stack is touched by the event
	 *
	 * @return true if a child is touched
	 */
	@Override
	public boolean hitTestChildren(int x, int y, GestureTarget state) {
		x -= paddingLeft;
		y -= paddingTop;
		Sprite[] items = (Sprite[]) children.getItems();
		int size = children.size();
		// The first child that handles the point wins, and later children are not tried even if
		// they overlap it.
		for (int i = 0; i < size; i++) {
			Sprite item = items[i];
			if (item != null && item.handle(x, y, state)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the largest child width, ignoring offsets, or 0 if there are no non-null children.
	 */
	public final int getContentWidth() {
		Sprite[] items = (Sprite[]) children.getItems();
		int size = children.size();
		int result = 0;
		for (int i = 0; i < size; i++) {
			Sprite item = items[i];
			if (item != null) {
				int itemWidth = item.getWidth();
				if (itemWidth > result) {
					result = itemWidth;
				}
			}
		}
		return result;
	}

	public final int getContentHeight() {
		Sprite[] items = (Sprite[]) children.getItems();
		int size = children.size();
		int result = 0;
		for (int i = 0; i < size; i++) {
			Sprite item = items[i];
			if (item != null) {
				int itemHeight = item.getHeight();
				if (itemHeight > result) {
					result = itemHeight;
				}
			}
		}
		return result;
	}

	/**
	 * right and bottom start at 0, so children lying left of or above the origin do not shrink the
	 * size; for example, children ending at 40 and 60 with padding 5 on each side give width 70.
	 */
	public final void layout() {
		Sprite[] items = (Sprite[]) children.getItems();
		int size = children.size();
		int right = 0;
		int bottom = 0;
		for (int i = 0; i < size; i++) {
			Sprite item = items[i];
			if (item != null) {

				int curRight = item.offsetX + item.getWidth();
				int curBottom = item.offsetY + item.getHeight();

				if (curRight > right) {
					right = curRight;
				}

				if (curBottom > bottom) {
					bottom = curBottom;
				}

			}
		}

		// set size of parent container
		setWidth(paddingLeft + right + paddingRight);
		setHeight(paddingBottom + bottom + paddingTop);
	}

	@Override
	public final void dump(int level) {
		super.dump(level);
		Sprite[] items = (Sprite[]) children.getItems();
		int size = children.size();
		level += 1;
		for (int i = 0; i < size; i++) {
			Sprite item = items[i];
			// Null slots are printed as "null" at the child indent level, so gaps in the list show
			// up in the dump.
			if (item == null)
				Log.d("sphdeb", "                                                                                                             "
						.substring(0, level << 1) + "null");
			else
				item.dump(level);
		}
	}

}
