package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.help.HelpTopic;
import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.game.view.widget.popup.InfoPopup;
import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.control.IconButton;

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
		// No icon is shown when no firm is selected or its selectedIndex is -1.
		return owner.owner.selectedFirm == null || !(owner.owner.selectedFirm.selectedIndex != -1) ? null : Commodities.all[owner.owner.selectedFirm.selectedIndex].icon;
	}

	@Override
	public boolean isEnabled()
	{
		// Mirrors getIcon's condition. onClick relies on it, because it indexes rankItems without
		// checking.
		return owner.owner.selectedFirm != null && owner.owner.selectedFirm.selectedIndex != -1;
	}

	@Override
	protected void onClick()
	{
		// Opens the popup under TowerPanel's key and adds the selected firm's help topic before
		// showing it.
		InfoPopup popup = GameClient.instance.controller.popups.open(TowerPanel.popupKey);
		HelpTopic topic = TooltipRegistry.rankItems[owner.owner.selectedFirm.selectedIndex];
		popup.topics.add(topic);
		popup.show();
	}
}
