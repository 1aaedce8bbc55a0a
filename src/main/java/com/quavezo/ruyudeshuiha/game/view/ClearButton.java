package com.quavezo.ruyudeshuiha.game.view;

import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.IconButton;

final class ClearButton extends IconButton
{
	ClearButton(Subtexture icon)
	{
		super(icon, (byte) 0);
	}

	/**
	 * Clicking shows the shared help item, and the button keeps no state.
	 */
	@Override
	protected void onClick()
	{
		TooltipRegistry.helpItem.show();
	}
}
