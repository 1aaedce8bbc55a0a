/*
 * Base data source for stats grid slots in which every accessor returns null. Subclasses override
 * the accessors they can supply, so callers must handle null from the rest.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import pka.android.opengl.texture.Subtexture;
import pka.util.pool.FloatSeries;

class SlotSource
{
	public Subtexture getIcon()
	{
		return null;
	}

	public String getLabel()
	{
		return null;
	}

	public FloatSeries getInputs(GameController controller)
	{
		return null;
	}

	public FloatSeries getOutputs(GameController controller)
	{
		return null;
	}

	public FloatSeries getProduction(GameController controller)
	{
		return null;
	}
}
