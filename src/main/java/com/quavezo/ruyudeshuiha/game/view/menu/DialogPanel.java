/*
 * Overrides setContent so that it only swaps the child and skips IconButton's refresh; the size is
 * worked out later, when an overlay pushes the window and packs it while centring.
 */
package com.quavezo.ruyudeshuiha.game.view.menu;

import com.quavezo.ruyudeshuiha.menu.IconButton;

import pka.android.opengl.texture.Subtexture;
import pka.android.sprite.Sprite;

/**
 * A framed window whose subclass fills its content for a selection. Setting the content does not
 * refresh, because a subclass's refresh reads the selection, which is only known later; the window
 * is packed when it is shown.
 */
public class DialogPanel extends IconButton
{
	public DialogPanel(Subtexture icon, CharSequence title)
	{
		super(icon, title);
	}

	@Override
	public void setContent(Sprite content)
	{
		setChildren(content);
	}
}
