/*
 * A panel shown inside a ToolWindow. show makes the popup the window's content, and dismiss clears
 * that content and removes the popup. The content may be null at construction and set later.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.ScrollablePanel;
import com.quavezo.ruyudeshuiha.menu.ToolWindow;

import pka.android.sprite.Sprite;
import pka.android.opengl.texture.Subtexture;

public class Popup extends ScrollablePanel {
	private ToolWindow owner;
	
	public Popup(ToolWindow osd, Subtexture background,
			CharSequence title, Sprite content) {
		super(background, title);
		
		this.owner = osd;
		if (content != null) {
			this.setContent(content);
		}
	}
	
	/**
	 * Builds the panel with no background texture and a width chosen by the caller.
	 */
	public Popup(ToolWindow osd, CharSequence title, int panelWidth, Sprite content) {
		super(null, title);
		
		this.owner = osd;
		this.panelWidth = panelWidth;
		if (content != null) {
			this.setContent(content);
		}
	}
	
	@Override
	public void show() {
		this.owner.setContent(this);
	}
	
	@Override
	public void dismiss() {
		this.owner.setContent((Sprite) null);
		this.remove();
	}
}
