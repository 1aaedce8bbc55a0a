/*
 * Icon button drawn on the shared button background; getIcon returns the icon given at
 * construction.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.opengl.texture.Subtexture;
import app.ui.texture.GameTextures;

public class IconButton extends pka.android.ui.widget.IconButton
{
	private Subtexture	icon;

	public IconButton(Subtexture icon)
	{
		super(GameTextures.buttonBackground, (byte) 0);
		this.icon = icon;
	}

	@Override
	protected Subtexture getIcon()
	{
		return icon;
	}
}
