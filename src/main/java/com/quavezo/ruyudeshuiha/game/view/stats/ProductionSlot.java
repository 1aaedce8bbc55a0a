/*
 * Slot source for one commodity index. Its icon and name come from the global commodity table, and
 * its inputs, outputs and production come from the controller cache's total, forward and backward
 * series at that same index.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import pka.android.opengl.texture.Subtexture;
import pka.util.pool.FloatSeries;

final class ProductionSlot extends SlotSource
{
	private byte	index;

	/**
	 * The index must be valid in Commodities.all and in all three cache arrays.
	 */
	public ProductionSlot(byte index)
	{
		this.index = index;
	}

	@Override
	public Subtexture getIcon()
	{
		return Commodities.all[index].icon;
	}

	@Override
	public String getLabel()
	{
		return Commodities.all[index].name;
	}

	@Override
	public FloatSeries getInputs(GameController controller)
	{
		return controller.cache.total[index];
	}

	@Override
	public FloatSeries getOutputs(GameController controller)
	{
		return controller.cache.forward[index];
	}

	@Override
	public FloatSeries getProduction(GameController controller)
	{
		return controller.cache.backward[index];
	}
}
