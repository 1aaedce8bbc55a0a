/*
 * Icon button that closes its stats screen, returning to the parent popup if one is set and
 * otherwise hiding the detail view.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.IconButton;

public final class ScreenBackButton extends IconButton
{
	private StatsScreenBase	screen;

	public ScreenBackButton(StatsScreenBase screen, Subtexture icon)
	{
		super(icon, (byte) 0);
		this.screen = screen;
	}

	@Override
	protected void onClick()
	{
		screen.close();
	}
}
