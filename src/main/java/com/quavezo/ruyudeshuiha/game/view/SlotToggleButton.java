package com.quavezo.ruyudeshuiha.game.view;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.IconButton;
import app.ui.texture.GameTextures;

final class SlotToggleButton extends IconButton
{
	private MessagePanel	panel;

	SlotToggleButton(MessagePanel panel, Subtexture icon)
	{
		super(icon, (byte) 0);
		this.panel = panel;
	}

	@Override
	protected void onClick()
	{
		// Toggles the current text slot. An empty slot receives the panel's progress and a filled
		// one is cleared; the content bar shows which happened.
		if (panel.drawTargets.get()[panel.textSlot] == null)
		{
			panel.drawTargets.get()[panel.textSlot] = panel.progress;
			panel.contentBar.show(GameTextures.slotAdded);
		}
		else
		{
			panel.drawTargets.get()[panel.textSlot] = null;
			panel.contentBar.show(GameTextures.slotRemoved);
		}
	}

	/**
	 * Left empty, so no pressed overlay is drawn.
	 */
	@Override
	protected void drawPressedOverlay(DrawPipe draw)
	{}
}
