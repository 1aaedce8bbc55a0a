/*
 * Icon button that puts the panel's progress drawable into one listener slot or clears that slot,
 * and swaps the content bar's icon to match.
 */
package com.quavezo.ruyudeshuiha.game.view;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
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
		// The slot's contents are the toggle state: empty means add progress, and anything else in
		// it, not only progress, gets cleared.
		if (((DrawTarget[]) panel.listeners.getItems())[panel.textSlot] == null)
		{
			((DrawTarget[]) panel.listeners.getItems())[panel.textSlot] = panel.progress;
			panel.contentBar.setSubtexture(GameTextures.slotAdded);
		}
		else
		{
			((DrawTarget[]) panel.listeners.getItems())[panel.textSlot] = null;
			panel.contentBar.setSubtexture(GameTextures.slotRemoved);
		}
	}

	/**
	 * Left empty, so no pressed overlay is drawn.
	 */
	@Override
	protected void drawPressedOverlay(DrawPipe draw)
	{}
}
