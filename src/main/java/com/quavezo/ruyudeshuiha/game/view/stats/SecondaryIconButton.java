/*
 * Icon button drawn on the cell background texture; getIcon returns the icon passed to the
 * constructor.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.opengl.texture.Subtexture;
import app.ui.texture.GameTextures;

public class SecondaryIconButton extends pka.android.ui.widget.IconButton
{
	private Subtexture	icon;

	public SecondaryIconButton(Subtexture icon)
	{
		super(GameTextures.cellBackground, (byte) 0);
		this.icon = icon;
	}

	@Override
	protected Subtexture getIcon()
	{
		return icon;
	}
}
