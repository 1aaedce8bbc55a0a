/*
 * Wraps the content in a ZoomPanView that scrolls only vertically and, on each pack, caps the
 * view's height at the room the host overlay leaves.
 */
package com.quavezo.ruyudeshuiha.menu;

import pka.android.opengl.texture.Subtexture;
import pka.android.sprite.Sprite;
import pka.android.view.scroll.ZoomPanView;

/**
 * A framed window shown centred on an overlay, holding one content sprite; content taller than the
 * overlay leaves room for is shown in part, and a drag scrolls it up and down.
 */
public class ScrollablePanel extends IconButton {
	/** Shows the content, scrolled by a drag; null while there is no content. */
	private ZoomPanView view;

	public ScrollablePanel(Subtexture icon, CharSequence title) {
		this(icon, title, null);
	}

	public ScrollablePanel(Subtexture icon, CharSequence title, Sprite content) {
		super(icon, title, content);
	}

	@Override
	public void setChildren(Sprite... children) {
		// Also runs from IconButton's constructor, before this class is set up; view has no
		// initializer, so the value set here is kept.
		view = children[0] == null ? null : new ZoomPanView(children[0]);
		if (view != null) {
			// showBounds limits the content's drawing to the view's rectangle
			view.showBounds = true;
			view.scrollHorizontal = false;
		}
		super.setChildren(view);
	}

	/** A window shown anew shows its content from the top. */
	@Override
	public void onShow() {
		if (view != null) {
			view.clampOffset(0, 0);
		}
	}

	/** The view takes the content's size, no taller than the overlay that shows the window leaves. */
	@Override
	void pack() {
		if (view != null) {
			Sprite content = (Sprite) view.host;
			// Before the first show there is no host, so the view takes the full content height.
			// Example: with a host 600 high and padding of 48 and 16, a content 800 high gets a
			// view 536 high.
			int room = host == null ? content.getHeight() : host.height - paddingTop - paddingBottom;
			view.setSize(content.getWidth(), Math.min(content.getHeight(), room));
		}
		super.pack();
	}
}
