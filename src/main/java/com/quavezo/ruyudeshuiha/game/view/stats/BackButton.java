/*
 * Translucent button in the stats layout that clears the stats screen's selected item and rebuilds
 * it.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.IconButton;
import app.ui.texture.GameTextures;

final class BackButton extends IconButton
{
	private StatsLayout	layout;

	BackButton(StatsLayout owner, Subtexture icon)
	{
		super(icon, (byte) 0);
		this.layout = owner;
		// Alpha 0x88 makes the whole button semi-transparent.
		visibility = 0x88ffffff;
	}

	@Override
	protected Subtexture getIcon()
	{
		return GameTextures.allFirmsIcon;
	}

	@Override
	protected void onClick()
	{
		layout.owner.selectedItem = null;
		layout.owner.rebuild();
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public void render(DrawPipe draw)
	{
		// While nothing is selected, a faint white quad is drawn under the icon to mark this as
		// the current choice.
		if (layout.owner.selectedItem == null)
			draw.addRawQuad(offsetX, offsetY, width, height, 0x50ffffff);
		super.render(draw);
	}
}
