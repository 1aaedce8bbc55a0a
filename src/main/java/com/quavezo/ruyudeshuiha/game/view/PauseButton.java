/*
 * Icon button that, when clicked, calls pause(false) on the game client's shared transport object.
 */
package com.quavezo.ruyudeshuiha.game.view;

import com.quavezo.ruyudeshuiha.client.GameClient;
import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.IconButton;

final class PauseButton extends IconButton
{
	PauseButton(Subtexture icon)
	{
		super(icon, (byte) 0);
	}

	@Override
	protected void onClick()
	{
		GameClient.instance.transport.pause(false);
	}
}
