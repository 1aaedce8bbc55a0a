/*
 * Button showing the icon of the commodity indexed by the selected firm's skin; it is enabled only
 * when a firm is selected and its skin is not -1. A click opens the shared prompt, titled with the
 * lexicon string, adds the matching rank help item and shows it.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.help.tooltip.HelpItem;
import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.IconButton;

final class FirmIconButton extends IconButton
{
	private HomeMenu	owner;

	FirmIconButton(HomeMenu owner, Subtexture icon)
	{
		super(icon, (byte) 0);
		this.owner = owner;
	}

	@Override
	protected Subtexture getIcon()
	{
		// Returns null in exactly the cases where isEnabled returns false, so the icon and the
		// enabled state stay in step.
		return owner.owner.selectedFirm == null || !(owner.owner.selectedFirm.skin != -1) ? null : Commodities.all[owner.owner.selectedFirm.skin].icon;
	}

	@Override
	public boolean isEnabled()
	{
		return owner.owner.selectedFirm != null && owner.owner.selectedFirm.skin != -1;
	}

	@Override
	protected void onClick()
	{
		// Opens the shared prompt and adds the selected robot's cargo help topic before showing it.
		ActionPanel popup = GameClient.instance.renderer.showPrompt(TextUtil.resources.getString(R.string.lexicon));
		// Precondition: a firm is selected and its skin is a valid rankItems index.
		HelpItem topic = TooltipRegistry.rankItems[owner.owner.selectedFirm.skin];
		popup.actionButton.add(topic);
		popup.show();
	}
}
