/*
 * Chart view, padded for a title row, that draws the selected item's label above the chart.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.chart.ChartView;
import pka.android.draw.DrawPipe;
import app.ui.texture.GameTextures;

final class StatsHeader extends ChartView
{
	private StatsScreen	owner;

	StatsHeader(StatsScreen owner)
	{
		this.owner = owner;
		paddingLeft = 5 + 5;
		paddingTop = 20 + 8;
	}

	@Override
	public void render(DrawPipe draw)
	{
		super.render(draw);

		// Needs a selected item; StatsScreen makes this chart its tab content only when
		// selectedItem is not null.
		GameTextures.titleFont.drawString(draw, offsetX + 8, offsetY, owner.selectedItem.getLabel(), 0xffffffff);
	}
}
