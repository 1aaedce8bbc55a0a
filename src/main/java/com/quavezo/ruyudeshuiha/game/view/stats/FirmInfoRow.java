/*
 * Image row in the home menu. While a firm is selected, it draws the icon of the tile named by the
 * firm's employer. On touch, it pulses the ship tab icon and asks the transport to select that
 * tile.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.game.view.HomeMenuTab;
import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.ImageSprite;
import app.ui.texture.GameTextures;

final class FirmInfoRow extends ImageSprite
{
	private HomeMenu	owner;

	FirmInfoRow(HomeMenu owner, Subtexture bg)
	{
		super(bg);
		this.owner = owner;
	}

	@Override
	public void render(DrawPipe draw)
	{
		super.render(draw);

		if (owner.owner.selectedFirm != null)
		{
			Tower firm = owner.owner.selectedFirm;
			// getTile can return null; that case is checked before drawing.
			Firm supply = GameClient.instance.simulation.getTile(firm.employer);

			if (supply != null)
			{
				// primaryType -1 means the tile has no owner; the icon is drawn 32 pixels right of
				// the row's left edge.
				draw.addSubtexture(supply.primaryType == -1 ? GameTextures.noOwnerIcon : supply.getPrimaryKind().icon, offsetX + 32, offsetY, 0xffffffff);
			}
		}
	}

	@Override
	public boolean hitTestChildren(int x, int y, GestureTarget target)
	{
		// Consumes the touch only when the selected firm's employer is not -1; otherwise it
		// returns false and leaves the touch unhandled.
		if (owner.owner.selectedFirm != null && owner.owner.selectedFirm.employer != -1)
		{
			HomeMenuTab.shipIcon.pulse(1.0f);
			GameClient.instance.transport.selectFirm(GameClient.instance.simulation.getTile(owner.owner.selectedFirm.employer));
			return true;
		}
		return false;
	}
}
