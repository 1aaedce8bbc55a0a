package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.ui.hud.widget.SelectableItem;

final class FirmTypeSource extends SelectableItem
{
	private HomeMenu	owner;

	FirmTypeSource(HomeMenu owner)
	{
		this.owner = owner;
	}

	@Override
	protected byte currentIndex()
	{
		// Requires a selected firm; the current index is its status code.
		return owner.owner.selectedFirm.statusCode;
	}
}
