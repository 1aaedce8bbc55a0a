/*
 * Base sprite group for detail popups. It draws no background quad, sizes itself to the given
 * size, offers empty show and hide hooks, and can chain back to a parent popup.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.client.GameClient;
import pka.android.opengl.texture.font.Font;
import pka.android.draw.DrawPipe;
import pka.android.sprite.SpriteGroup;
import app.ui.texture.GameTextures;

public class PopupScreen extends SpriteGroup
{
	public static final Font	panelBackground	= GameTextures.headerFont;

	public static final Font	panelBorder			= GameTextures.bodyFont;

	public PopupScreen			parent;

	@Override
	public final void drawQuad(DrawPipe draw, float u, float v, float w, float h)
	{}

	@Override
	public void onResize(int width, int height)
	{
		setSize(width, height);
	}

	public void onShow()
	{}

	public void onHide()
	{}

	/** Returns to the parent screen, or hides this one if there is none. */
	public final void close()
	{
		// A parent is used once: it is shown through the transport and then cleared, so a second
		// close hides the detail view instead.
		if (parent != null)
		{
			GameClient.instance.transport.showPopup(parent);
			parent = null;
		}
		else
			GameClient.instance.transport.hideDetail();
	}
}
