/*
 * Padding reserves the title band at the top and margins on the other sides, so the SpriteGroup
 * layout places the content below the title. ToolWindow.push sets host; dismiss and refresh go
 * through that link, and they leave the window alone when it is no longer the host's current one.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.client.GameClient;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;
import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;

/**
 * A framed window: a panel with an optional icon and a title line above one content sprite. A
 * ToolWindow shows it dimmed and centred; without one, show() puts it on the game's screen stack.
 */
public class IconButton extends SpriteGroup {
	private static final int PADDING = 16;
	private static final int TITLE_HEIGHT = 48;
	private static final int PANEL_COLOR = 0xF0202830;
	private static final Font titleFont = GameTextures.pageAtlas1;

	public CharSequence title;
	/** Second title line, drawn smaller; null for none. */
	public CharSequence subtitle;
	public Subtexture icon;
	/** Smallest width of the panel. */
	public int panelWidth;
	/** The overlay that shows this window, once it was shown there. */
	ToolWindow host;

	public IconButton(Subtexture icon, CharSequence title) {
		this(icon, title, null);
	}

	public IconButton(Subtexture icon, CharSequence title, Sprite content) {
		this.icon = icon;
		this.title = title;
		paddingLeft = PADDING;
		paddingRight = PADDING;
		paddingTop = TITLE_HEIGHT;
		paddingBottom = PADDING;
		setChildren(content);
	}

	public void setContent(Sprite content) {
		setChildren(content);
		refresh();
	}

	/** Shows the window on the game's screen stack. */
	public void show() {
		GameClient.instance.renderer.pushScreen(this);
	}

	/** Takes the window away from the overlay that shows it. */
	public void dismiss() {
		ToolWindow stack = host;
		// Acts only while this window is the overlay's current one, so a stale host link cannot
		// remove another window.
		if (stack != null && stack.current == this) {
			stack.setContent(null);
		}
	}

	/** Forgets the overlay; the next show() places the window anew. */
	public final void remove() {
		host = null;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	/** Sizes the panel to its content again, and centres it if it is shown. */
	public void refresh() {
		pack();
		if (host != null && host.current == this) {
			host.center();
		}
	}

	void pack() {
		layout();
		// panelWidth is only a lower bound: a laid-out width of 250 with panelWidth 400 becomes
		// 400, while 500 stays 500.
		if (width < panelWidth) {
			width = panelWidth;
		}
	}

	@Override
	public void render(DrawPipe pipe) {
		if (!isVisible()) {
			return;
		}
		pipe.addRawQuad(offsetX, offsetY, width, height, PANEL_COLOR);
		int x = offsetX + PADDING;
		if (icon != null) {
			// The icon is centred in the title band by its texY (texY 32 puts it 8 pixels down),
			// and the title then starts texX plus 8 pixels to its right.
			pipe.addSubtexture(icon, x, offsetY + (TITLE_HEIGHT - icon.texY) / 2, -1);
			x += icon.texX + 8;
		}
		if (title != null) {
			titleFont.drawString(pipe, x, offsetY + 10, title, -1);
		}
		if (subtitle != null) {
			GameTextures.pageAtlas2.drawString(pipe, x, offsetY + 32, subtitle, -1);
		}
		// Content is drawn after the frame and title, so it lies on top of them.
		super.render(pipe);
	}

	/** A touch on the panel is taken even where no content claims it. */
	@Override
	public boolean handle(int x, int y, GestureTarget target) {
		if (!containsPoint(x, y)) {
			return false;
		}
		// Children receive coordinates relative to the panel's corner.
		hitTestChildren(x - offsetX, y - offsetY, target);
		return true;
	}
}
