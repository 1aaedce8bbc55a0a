/*
 * Slot source for one lab index. Its inputs are the controller cache's fixed series at that index,
 * outputs and production are null, and its icon and label come from the LabInfo tables.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import pka.android.opengl.texture.Subtexture;
import pka.util.pool.FloatSeries;

final class FirmSlot extends SlotSource
{
	private StatsScreen	owner;
	private byte				index;

	public FirmSlot(StatsScreen owner, byte index)
	{
		this.owner = owner;
		this.index = index;
	}



	@Override
	public FloatSeries getInputs(GameController controller)
	{
		return controller.cache.fixed[index];
	}

	@Override
	public FloatSeries getOutputs(GameController controller)
	{
		return null;
	}

	@Override
	public FloatSeries getProduction(GameController controller)
	{
		return null;
	}

	@Override
	public Subtexture getIcon() {
		// The column is the owning screen's selectedIndex, which rebuild recomputes from the
		// transport type, so the icon follows the current type.
		return LabInfo.LAB_SPRITES[index][owner.selectedIndex];
	}

	@Override
	public String getLabel() {
		return LabInfo.LAB_NAMES[index];
	}
}
